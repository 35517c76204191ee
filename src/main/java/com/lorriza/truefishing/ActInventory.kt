/*
 * Runs an inventory screen: the player picks a tab, sees that tab's items read from JSON files
 * under filesDir/inventory/<tab>/, and moves items between the list and two equipment slots.
 * createListView chooses an adapter for each tab, and onClick and the tab buttons call it again.
 * onItemClick opens a dialog for the tab that sells, throws away, opens, uses or equips the tapped
 * item. The slots mirror props.invSets, or props.baits on the "nazh" tab, and each change is
 * written back with serialize; binding.slot1 and binding.slot2 hold what the layout shows. Drags
 * start in onItemLongClick or onLongClick, carry the item in ClipData built by fill, and are
 * resolved in onDrag.
 */
package com.lorriza.truefishing

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.view.DragEvent
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.databinding.InventoryBinding
import com.lorriza.truefishing.dialogs.AlertDialogBuilder
import com.lorriza.truefishing.dialogs.Dialogs
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.gameplay.achievements.AchievementsHandler
import com.lorriza.truefishing.gameplay.skills.Skills
import com.lorriza.truefishing.inventory.BaitItem
import com.lorriza.truefishing.inventory.Fish
import com.lorriza.truefishing.inventory.InvLocale
import com.lorriza.truefishing.inventory.InventoryEvents
import com.lorriza.truefishing.inventory.InventoryItem
import com.lorriza.truefishing.inventory.InventorySet
import com.lorriza.truefishing.inventory.Item
import com.lorriza.truefishing.inventory.PurchaseLogger
import com.lorriza.truefishing.inventory.Zipper
import com.lorriza.truefishing.util.DB
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.widget.FishPopupWindow
import com.lorriza.truefishing.widget.adapters.BaitItemAdapter
import com.lorriza.truefishing.widget.adapters.FishAdapter
import com.lorriza.truefishing.widget.adapters.HookItemAdapter
import com.lorriza.truefishing.widget.adapters.InventoryItemAdapter
import com.lorriza.truefishing.widget.adapters.MiscItemAdapter
import com.lorriza.truefishing.widget.models.HookList
import com.lorriza.truefishing.widget.models.MiscList

import java.io.File
import org.json.JSONObject
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class ActInventory : BaseActivity(), View.OnClickListener, View.OnLongClickListener, View.OnDragListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogInterface.OnDismissListener {
    /**
     * Bound in onPostCreate before anything else runs; because it is lateinit, any method that
     * touches it before then throws.
     */
    lateinit var binding: InventoryBinding

    /**
     * Key of the shown tab, empty until the first createListView call. Most methods branch on it
     * to choose the slot source, the adapter type and the file folder.
     */
    var selectedTab = ""
    /**
     * Set in onPostCreate to "$filesDir/inventory/" with a trailing slash, so folder names are
     * appended directly, e.g. invdir + "misc".
     */
    var invdir = ""
    /**
     * The "sell fish" footer added on the "sadok" tab once it has 300 or more fish; setListAdapter
     * removes it before any adapter swap.
     */
    var footer: View? = null
    /**
     * Re-entry guard: set before several dialogs open and cleared in onDismiss, so taps while one
     * of those dialogs is up return early.
     */
    var dialog_opened = false
    /**
     * Off-thread load of the "misc" list; createListView cancels it on every tab change so a late
     * result cannot replace another tab's adapter.
     */
    var loadMiscJob: Job? = null

    /**
     * Casts the list adapter to MiscItemAdapter, so it is only for use while the "misc" tab is
     * shown; a null item returns with no change.
     */
    fun addToMiscAdapter(item: InventoryItem?) {
        (binding.lv.adapter as MiscItemAdapter).run {
            list.add(item ?: return)
            notifyDataSetChanged()
        }
    }

    /**
     * Items whose prop is above Dialogs.getMaxImprove(i, true) are not equipped: their row and
     * file are removed and false is returned. Otherwise the item goes to slot pos and the result
     * is true, which onDrag passes back as the drop result.
     */
    fun checkAndMove(i: InventoryItem, pos: Int, adapter: Adapter, loc: Int): Boolean {
        if (i.prop > Dialogs.getMaxImprove(i, true)) {
            removeFromAdapter(adapter, i, loc)
            return false
        }
        moveToSlot(i, pos, adapter, loc)
        return true
    }

    /**
     * Picking the tab already shown only scrolls to the top. Otherwise this stores the tab,
     * refreshes both slots, sets the tab labels and sub-tab buttons, lists the tab's folder and
     * installs the matching adapter.
     */
    fun createListView(binding: InventoryBinding, s: String) {
        binding.run {
            // Inside binding.run the bare selectedTab resolves to the binding's own property, the
            // one set below.
            if (selectedTab == s) {
                lv.setSelection(0)
                return
            }
            // Both the activity field and the binding's selectedTab are set; getInvItem reads the
            // activity field, so it must be set before the slots are refreshed.
            this@ActInventory.selectedTab = s
            selectedTab = s

            // getInvItem depends on the tab just stored, so the slots show the items for this tab,
            // e.g. the rods of both sets for "ud".
            slot1 = getInvItem(1)
            slot2 = getInvItem(2)

            // Only "ud" and "cruk" relabel tab2; the sub-tabs "ud_spin" and "spin" keep the labels
            // set when their parent tab was shown.
            selectedTab?.let {
                when (it) {
                    "ud" -> {
                        tab1.text = getString(R.string.list_ud)
                        tab2.text = getString(R.string.list_ud_spin)
                    }

                    "cat" -> tab1.text = getString(R.string.list_reel)
                    "les" -> tab1.text = getString(R.string.list_line)
                    "cruk" -> {
                        tab1.text = getString(R.string.list_hook)
                        tab2.text = getString(R.string.list_spin)
                    }

                    "nazh" -> tab1.text = getString(R.string.list_bait)
                    "prikorm" -> tab1.text = getString(R.string.list_prikorm)
                    "sadok" -> tab1.text = getString(R.string.list_sadok)
                    "misc" -> tab1.text = getString(R.string.list_misc)
                }
            }

            // The listeners capture this tab value; from "ud_spin", tab1 goes back to "ud" and
            // tab2 reloads "ud_spin".
            val tab = this@ActInventory.selectedTab
            if (tab in NEED_TABS) {
                // Landing on a parent tab resets the highlighted sub-tab to 1; the sub-tab
                // listeners below set 1 or 2 themselves.
                if (tab == "ud" || tab == "cruk") activeTab = 1

                tab1.setOnClickListener {
                    activeTab = 1
                    when (tab) {
                        "ud", "ud_spin" -> createListView(binding, "ud")
                        "cruk", "spin" -> createListView(binding, "cruk")
                    }
                }

                tab2.setOnClickListener {
                    activeTab = 2
                    when (tab) {
                        "ud", "ud_spin" -> createListView(binding, "ud_spin")
                        "cruk", "spin" -> createListView(binding, "spin")
                    }
                }
            } else {
                // Tabs without sub-tabs detach both buttons so a stale listener cannot switch to
                // another tab's sub-tab.
                tab1.setOnClickListener(null)
                tab2.setOnClickListener(null)
                activeTab = 1
            }

            // File.list returns null when the folder does not exist, which the isNullOrEmpty check
            // below treats like an empty folder.
            val arr = File("$invdir$s").list()
            // Search needs the setting on, more than 15 files and a tab in SHOW_SEARCH: 16 files
            // on "les" shows it, 15 do not.
            val isSearch = props.tackleSearchEnabled && arr != null && arr.size > 15 &&
                    this@ActInventory.selectedTab in SHOW_SEARCH
            // Clearing the text stops the previous tab's query from filtering the new list.
            if (isSearch) search.setText("")
            searchview.visibility = if (isSearch) View.VISIBLE else View.GONE

            // Cancelled here, before any return, so a pending "misc" load never lands on the tab
            // chosen now.
            loadMiscJob?.cancel()

            // For an empty folder, the hook tabs and the default case get empty adapters with drag
            // enabled, while "sadok", "nazh" and "misc" get no adapter; the loading view is only
            // hidden on the non-empty path.
            if (arr.isNullOrEmpty()) {
                when (s) {
                    "cruk", "spin" -> setListAdapter(lv, HookItemAdapter(this@ActInventory,
                        HookList()), true)

                    "sadok" -> setListAdapter(lv, null, false)
                    "nazh" -> setListAdapter(lv, null, false)
                    "misc" -> setListAdapter(lv, null, false)
                    else -> setListAdapter(lv, InventoryItemAdapter(this@ActInventory,
                        ArrayList()), true)
                }
                return
            } else loading.visibility = View.GONE

            // The same ListView as lv, reached through the activity field.
            val listView = this@ActInventory.binding.lv
            when (s) {
                "prikorm" -> {
                    // Groundbait is sorted by Zipper.sorted with "abc" and has no long-click drag;
                    // "prikorm" is also in HIDE_SLOTS.
                    val list = HTML.toArrayList(Zipper.sorted("abc",
                        mapToInventoryItem(arr, "$invdir$tab")))
                    setListAdapter(listView, InventoryItemAdapter(this@ActInventory, list), false)
                }

                "cruk", "spin" -> {
                    // Hooks use the natural ordering of InventoryItem, and their adapter keeps
                    // drag enabled.
                    val list = mapToInventoryItem(arr, "$invdir$tab").sorted()
                    setListAdapter(listView, HookItemAdapter(this@ActInventory, HookList(list)), true)
                }

                "nazh" -> {
                    // Each entry is rebuilt as a BaitItem whose image id is looked up by the
                    // bait's name through Gameplay.getBaitID.
                    val list = mapToInventoryItem(arr, "$invdir$tab").map {
                        BaitItem(it.prop, it.id, Gameplay.getBaitID(this@ActInventory, it.name),
                            it.name, it.prop_add)
                    }
                    setListAdapter(listView, BaitItemAdapter(this@ActInventory,
                        HTML.toArrayList(list.sorted())), false)
                }

                "sadok" -> {
                    // Fish files are read in order of modification time, oldest first, and each is
                    // matched against the fishes table by its name in the current language.
                    val app = App.INSTANCE
                    val fishesDB = app.fishesDB
                    val columns = arrayOf("id", "trophy", "valuable_trophy")
                    // The column name depends on App.lang, e.g. names_en for "en".
                    val selection = "names_${app.lang} = ?"
                    val dir = "$invdir$tab"
                    // Sorting by lastModified keeps catch order, which is why landscape mode
                    // scrolls to the last row.
                    val files = arr.map { File(dir, it) }.sortedWith(compareBy { it.lastModified() })
                    val fishes = ArrayList<Fish>(files.size)
                    for (file in files) {
                        // A file that Item.getJSON cannot read gives a null fish and is deleted
                        // below.
                        val json = Item.getJSON(file)
                        val fish = if (json == null) null
                        else Fish(0, json.optInt("weight"), json.optString("name"))
                        // Cursor columns are read by index: 0 is id, 1 is trophy and 2 is
                        // valuable_trophy, matching the columns array.
                        val cursor = if (fish != null) DB.query(fishesDB, "fishes", columns, selection,
                            arrayOf(fish.name)) else null
                        if (fish != null && cursor != null) {
                            val weight = fish.weight
                            // Thresholds compare with >=: weight 3000 against trophy 2500 and
                            // valuable_trophy 5000 gives trophy true and valuableTrophy false.
                            fish.id = cursor.getInt(0)
                            fish.fileName = file.name
                            fish.formattedWeight = Gameplay.getWeight(this@ActInventory, weight)
                            fish.trophy = weight >= cursor.getInt(1)
                            fish.valuableTrophy = weight >= cursor.getInt(2)
                            cursor.close()
                            fishes.add(fish)
                            continue
                        }
                        // Unreadable or unknown fish files are dropped
                        file.delete()
                    }

                    // Drag is disabled because "sadok" is in HIDE_SLOTS.
                    val adapter = FishAdapter(this@ActInventory, fishes)
                    setListAdapter(listView, adapter, false)

                    // The "landscape" extra jumps to the newest fish, which is the last row.
                    if (intent.getBooleanExtra("landscape", false)) {
                        listView.setSelection(listView.count - 1)
                    }
                    // At 300 or more fish a footer with the sell_fish text is added;
                    // setListAdapter takes it off again on the next tab change.
                    if (adapter.count >= 300) {
                        footer = layoutInflater.inflate(R.layout.header, null).apply {
                            findViewById<TextView>(R.id.text).setText(R.string.sell_fish)
                        }
                        listView.addFooterView(footer)
                    }
                }

                "misc" -> {
                    // Parsing runs on the IO dispatcher, and the adapter is set back on
                    // lifecycleScope's main thread; the job is kept so it can be cancelled.
                    loadMiscJob = lifecycleScope.launch {
                        val list = withContext(Dispatchers.IO) {
                            MiscList(mapToInventoryItem(arr, "$invdir$tab"))
                        }
                        // Here binding is the parameter of createListView, the same object as the
                        // activity field.
                        setListAdapter(binding.lv, MiscItemAdapter(this@ActInventory, list, false), false)
                    }
                }

                else -> {
                    // Other tabs ("ud", "ud_spin", "cat", "les") get a sorted list in a filterable
                    // InventoryItemAdapter with drag enabled.
                    val list = HTML.toArrayList(mapToInventoryItem(arr, "$invdir$tab").sorted())
                    val adapter = InventoryItemAdapter(this@ActInventory, list)
                    // The adapter gets the activity as its drag listener, so onDrag also receives
                    // events from the rows.
                    adapter.onDragListener = this@ActInventory
                    setListAdapter(listView, adapter, true)
                }
            }
        }
    }

    /**
     * Returns what slot loc (1 or 2) holds for the current tab, or null for tabs without slots.
     */
    fun getInvItem(loc: Int): InventoryItem? {
        // A bait slot is turned into a full item by Gameplay.getBait; when that gives null, a
        // plain InventoryItem with prop 1 is built instead.
        if (selectedTab == "nazh") {
            val e = props.baits.get(loc) ?: return null
            return Gameplay.getBait(this, e) ?: InventoryItem(e, 1)
        }

        // "ud" in selectedTab is a substring test, so "ud" and "ud_spin" both read the rod;
        // "prikorm", "sadok", "misc" and the empty tab give null.
        val set = props.invSets.get(loc)
        return when {
            "ud" in selectedTab -> set.rod
            selectedTab == "cat" -> set.reel
            selectedTab == "les" -> set.line
            selectedTab == "cruk" || selectedTab == "spin" -> set.hook
            else -> null
        }
    }

    /**
     * Returns the item in slot loc to the list: it is saved as an inventory file again and, when
     * its type is the shown tab, added to the given adapter. The slot itself is not cleared here,
     * so callers clear it afterwards.
     */
    fun moveToList(tohis: Adapter, loc: Int) {
        val e = getInvItem(loc)
        e?.let {
            // getInvItem still reads the old slot because callers change props only after this
            // call.
            Zipper.save(this, it, false)

            // Items of another type (e.g. an "ud_spin" rod while "ud" is shown) are saved to disk
            // without being shown.
            if (selectedTab == e.type) {
                val adapter = tohis
                if (adapter is HookItemAdapter) {
                    adapter.list.add(e)
                    adapter.notifyDataSetChanged()
                } else {
                    (adapter as InventoryItemAdapter).add(e)
                    // Setting the text to itself re-runs the search filter so the new row follows
                    // the current query.
                    if (props.tackleSearchEnabled) binding.search.run { setText(text) }
                }
            }
        }
    }

    /**
     * Puts i in slot pos and sends any previous occupant back to the list. Baits are split off
     * their stack one unit at a time; other items leave the list and their file.
     */
    fun moveToSlot(i: InventoryItem, pos: Int, adapter: Adapter, loc: Int) {
        val e: InventoryItem?
        if (pos == 1) {
            e = binding.slot1
            binding.slot1 = i
        } else {
            e = binding.slot2
            binding.slot2 = i
        }
        // moveToList reads props.invSets, which still hold the old item here because the set is
        // changed later in this method; bait slots are not returned to the list.
        if (e != null && selectedTab != "nazh") moveToList(adapter, pos)

        // Equipping the bait already in the slot (same name) does nothing. Otherwise one unit
        // comes off the stack: with 5 in the stack the row is rebuilt with 4 and the file
        // rewritten, and at 1 the file is deleted.
        if (adapter is BaitItemAdapter) {
            if (e?.name != i.name) {
                adapter.imgs.removeAt(loc)
                adapter.remove(adapter.getItem(loc))
                // The row is removed first and, if any units remain, put back at the same position
                // with the new count.
                i.prop--
                if (i.prop == 0) File(invdir + i.type, "${i.id}.json").delete()
                else {
                    i.toJSON(invdir + "nazh/", i.id)
                    adapter.insert(BaitItem(this, i, false), loc)
                }
                // The slot always receives a separate copy with prop 1.
                val n = BaitItem(this, i, false).apply { prop = 1 }
                val baits = props.baits
                if (pos == 1) {
                    baits.first = n
                    // When the other slot holds a bait of the same name it gets a fresh copy, so
                    // the two slots never share one object.
                    if (n.name == baits.second?.name) {
                        baits.second = BaitItem(n.prop, n.id, n.imgid, n.name, n.prop_add)
                        binding.slot2 = i
                    }
                } else {
                    baits.second = n
                    if (n.name == baits.first?.name) {
                        baits.first = BaitItem(n.prop, n.id, n.imgid, n.name, n.prop_add)
                        binding.slot1 = i
                    }
                }
            }
        } else {
            // For non-baits the row and file go away and a copy is stored in the set under the
            // current tab.
            removeFromAdapter(adapter, i, loc)
            props.invSets.get(pos).set(i.copy(), selectedTab)
            // Equipping a "spin" item resets that slot's spin speed and clears its bait.
            if (i.type == "spin") {
                props.setDefaultSpinSpeed(this, pos, i.name)
                props.baits.set(pos, null)
            }
        }

        // Slot pos's set is written on every path, bait or not.
        props.invSets.get(pos).serialize(this, pos)
    }

    /**
     * Icon ids map to tab keys; any id not listed opens "misc".
     */
    override fun onClick(v: View) {
        val id = v.id
        createListView(binding, when (id) {
            R.id.icon_rod -> "ud"
            R.id.icon_reel -> "cat"
            R.id.icon_line -> "les"
            R.id.icon_hook -> "cruk"
            R.id.icon_bait -> "nazh"
            R.id.icon_prikorm -> "prikorm"
            R.id.icon_sadok -> "sadok"
            else -> "misc"
        })
    }

    /**
     * Registered on the dialogs that set dialog_opened, so closing any of them lets a new one
     * open.
     */
    override fun onDismiss(di: DialogInterface) {
        dialog_opened = false
    }

    /**
     * Handles drops from rows and slots: list to slot equips, slot to list unequips, and slot to
     * slot swaps the two sets' items for the current tab.
     */
    override fun onDrag(v: View, ev: DragEvent): Boolean {
        when (ev.action) {
            // Only the list and the two slot views accept a drag; every other event except a drop
            // returns true.
            DragEvent.ACTION_DRAG_STARTED -> {
                return v.id in DROPPING_AVAILABLE
            }

            DragEvent.ACTION_DROP -> {
                // Clip item 0 names the drag source ("list", "slot1" or "slot2") and item 1 holds
                // the list position ("-1" for a slot). The rest comes from fill and
                // is read back by InventoryItem(clipData). A drop onto its own source is ignored.
                ev.clipData.run {
                    // s2 is the tag of the view dropped on, "list", "slot1" or "slot2", compared
                    // with the source name from the clip.
                    val s1 = getItemAt(0).text
                    val s2 = v.tag as CharSequence
                    if (s1 != s2) {
                        val ok: Boolean
                        // The dragged row's adapter position travels in clip item 1 as text.
                        if (s1 == "list") {
                            val loc = getItemAt(1).text.toString().toInt()
                            ok = checkAndMove(InventoryItem(this), if (s2 == "slot1") 1 else 2,
                                binding.lv.adapter, loc)
                        } else if (s2 == "list") {
                            removeFromSlot(s1)
                            ok = true
                        } else {
                            // Slot-to-slot swap: the dragged item goes to the target slot and the
                            // target's old item, read from the binding before it changes, goes to
                            // the source slot.
                            val i = InventoryItem(this)
                            val tab = selectedTab
                            val set1 = props.invSets.first
                            val set2 = props.invSets.second
                            // Dropping on "slot1" means the source was "slot2", so set2 gets
                            // slot1's old item.
                            if (s2 == "slot1") {
                                set1.set(i, tab)
                                set2.set(binding.slot1, tab)
                            } else {
                                set1.set(binding.slot2, tab)
                                set2.set(i, tab)
                            }

                            // Swapping hooks with baits, or baits with hooks, keeps each hook and
                            // bait pair together in the same set.
                            when (tab) {
                                "nazh" -> {
                                    val hook = set1.hook
                                    set1.hook = set2.hook
                                    set2.hook = hook
                                }

                                "cruk", "spin" -> {
                                    val baits = props.baits
                                    val bait1 = baits.first
                                    baits.first = baits.second
                                    baits.second = bait1
                                }
                            }
                            // Spin speeds of both slots go back to defaults after any swap that
                            // touches hooks or baits.
                            when (tab) {
                                "cruk", "spin", "nazh" -> {
                                    props.setDefaultSpinSpeed(this@ActInventory, 1)
                                    props.setDefaultSpinSpeed(this@ActInventory, 2)
                                }
                            }
                            // Both sets are written because both changed, then the slots are read
                            // back from props.
                            set1.serialize(this@ActInventory, 1)
                            set2.serialize(this@ActInventory, 2)

                            binding.slot1 = getInvItem(1)
                            binding.slot2 = getInvItem(2)
                            ok = true
                        }
                        // Returns true only when the move was applied; dropping on the source view
                        // or a failed checkAndMove yields false.
                        if (ok) return true
                    }
                }
                return false
            }
        }
        // Covers the drag events other than drops, e.g. entered and ended.
        return true
    }

    /**
     * Branches on the tab: tackle opens an info and action dialog, groundbait can be used up, fish
     * are shown or turned into bait, misc items are used, and hooks and baits can be equipped or
     * thrown away.
     */
    override fun onItemClick(parent: AdapterView<*>, v: View, pos: Int, id: Long) {
        when (selectedTab) {
            "ud", "ud_spin", "cat", "les" -> {
                // Tackle tabs ("ud", "ud_spin", "cat", "les") always use an InventoryItemAdapter.
                val adapter = parent.adapter as InventoryItemAdapter
                if (dialog_opened) return
                dialog_opened = true

                val i = adapter.getItem(pos)
                // Items with prop above 2 can be modified; with prop 3 and sost 80 a rod gets
                // repair and modify, while any item with prop 2 only gets throw.
                val canModify = i.prop > 2
                // Lines ("les") and items with sost at 100 never get the repair option.
                val actions = if (canModify) {
                    if (i.type != "les" && i.sost < 100.0) R.array.actions_repair_modify
                    else R.array.actions_modify
                } else R.array.actions_throw

                // The title adds the type_ud prefix for "ud"; other types go through getItemName,
                // which prefixes "ud_spin" items.
                val builder = AlertDialogBuilder(this)
                builder.setTitle(if (i.type == "ud") "${getString(R.string.type_ud)} ${i.name}"
                else getItemName(i, this))
                val info = StringBuilder(getString(if (i.type == "cat") R.string.information_base_reel
                else R.string.information_base_rod, i.prop, i.sost.toInt()))
                if (i.type != "les") {
                    // Bonus lines are built from extra_props, and the whole block is skipped for
                    // lines.
                    i.extra_props["exp"]?.let {
                        info.append(getString(R.string.information_exp_bonus, it))
                    }
                    // A fish bonus gives "percent" directly. Without it, "weight" is used and
                    // capped by the clan workshop level: weight 5.0 with workshop 3.0 shows 3.0
                    // followed by "* / 5.00 %".
                    i.extra_props["id"]?.let { fishId ->
                        var bonus = i.extra_props["percent"]
                        val weight: Double
                        val capped: Boolean
                        // With no clan the workshop level is 0.0, so any positive weight is capped
                        // to 0.0.
                        if (bonus == null) {
                            weight = (i.extra_props["weight"] as Number).toDouble()
                            // The clan workshop level caps the weight bonus
                            val workshop = (props.clan?.building("workshop") ?: 0.0).toDouble()
                            capped = workshop < weight
                            bonus = if (capped) workshop else weight
                        } else {
                            capped = false
                            weight = 0.0
                        }
                        // A positive weight picks the weight bonus text; a "percent" bonus picks
                        // the fish bonus text.
                        val res = if (weight > 0.0) R.string.information_weight_bonus
                        else R.string.information_fish_bonus
                        info.append(getString(res, Gameplay.getFishNameByID(fishId.toInt()), bonus))
                        if (capped) info.append(String.format("* / %.2f %%", weight))
                    }
                    i.extra_props["reinforce"]?.let {
                        info.append(getString(R.string.information_reinforce_bonus, it.toInt()))
                    }
                }
                // Items for which isForLake is true get an extra lake line.
                if (i.isForLake()) info.append(getString(R.string.information_lake))

                builder.setMessage(info.toString())
                // The action listener gets canModify and the array id so it can map the chosen
                // index to an action.
                builder.setItems(actions, ActInventoryItemActionClick(this, i, adapter, pos, canModify, actions))
                builder.setOnDismissListener(this)
                builder.show()
            }

            "prikorm" -> {
                // Groundbait can only be used up when the screen was opened with the "landscape"
                // extra; "yes" deletes its file and row.
                if (intent.getBooleanExtra("landscape", false)) {
                    val adapter = parent.adapter as InventoryItemAdapter
                    val i = adapter.getItem(pos)

                    AlertDialog.Builder(this).run {
                        setMessage(getString(R.string.use_prikorm, i.name))
                        setPositiveButton(R.string.yes) { _, _ ->
                            removeFromAdapter(adapter, i, pos)
                        }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                }
            }

            "sadok" -> {
                // Rows that are not Fish, e.g. the sell footer, make the cast below give null and
                // return.
                if (pos != parent.count) {
                    val adapter = parent.adapter
                    val fish = adapter.getItem(pos) as? Fish ?: return
                    // A fish that Gameplay.isBait accepts can either be viewed or turned into one
                    // "nazh" item named after the fish.
                    if (Gameplay.isBait(this, fish)) {
                        AlertDialog.Builder(this).run {
                            setMessage(getString(R.string.fish_action, fish.name))
                            setPositiveButton(R.string.look_fish) { _, _ ->
                                val decorView = window.decorView
                                // The popup is 80% by 90% of the screen width, or of its height in
                                // landscape: 1000 px gives 800 by 900.
                                val size = if (landscape) decorView.height else decorView.width
                                FishPopupWindow(this@ActInventory, (0.8 * size).toInt(), (size * 0.9).toInt(), fish)
                            }
                            setNegativeButton(R.string.create_bait) { _, _ ->
                                File(invdir + "sadok", fish.fileName).delete()
                                (adapter as? FishAdapter)?.remove(fish)
                                // The fish file and row go first, then the bait is saved and
                                // Zipper.stack runs on the "nazh" folder.
                                Zipper.save(this@ActInventory, InventoryItem(1, "nazh", fish.name,
                                    getString(R.string.pcs)), false)
                                Zipper.stack(this@ActInventory, "nazh")
                            }
                            show()
                        }
                        return
                    }
                    // Fish that are not baits open the popup directly.
                    val decorView = window.decorView
                    val size = if (landscape) decorView.height else decorView.width
                    FishPopupWindow(this, (0.8 * size).toInt(), (size * 0.9).toInt(), fish)
                }
            }

            "misc" -> {
                // The "misc" tab uses a MiscItemAdapter; its list can hold grouped entries.
                val adapter = parent.adapter as MiscItemAdapter
                val list = adapter.list
                // Rows whose view id is 1 take the use path below (premium or repair/modify
                // chooser); others are handled by item type.
                val isSlot1 = v.id == 1
                val i = list[pos]

                if (isSlot1) {
                    // Premium adds prop days: 7 days adds 604,800,000 ms to premium_before,
                    // counted from now when premium is not already active.
                    if (i.type == "premium") {
                        val days = i.prop
                        if (dialog_opened) return
                        dialog_opened = true

                        val str = HTML.getQuantity(this, R.plurals.days, days)
                        AlertDialog.Builder(this).run {
                            setMessage(getString(R.string.premium_activate, str))
                            setPositiveButton(R.string.yes) { _, _ ->
                                val toMillis = TimeUnit.DAYS.toMillis(days.toLong())
                                // When premium is active the days are added to the current end
                                // time, so time already owned is kept.
                                GameEngine.apply {
                                    if (!isPremium()) premium_before = System.currentTimeMillis()
                                    premium_before += toMillis
                                }
                                Settings.save(this@ActInventory)
                                // Settings are saved before the purchase is logged, the picture is
                                // shown and the item is removed.
                                PurchaseLogger.sendPurchase(this@ActInventory,
                                    "Получен и активирован премиум аккаунт на $str", 0)
                                Cards.showTreasurePicture(this@ActInventory, "premium", days, "")
                                // removeFromMiscAdapter also deletes the item's file.
                                removeFromMiscAdapter(adapter, pos)
                            }
                            setNegativeButton(R.string.no, null)
                            setOnDismissListener(this@ActInventory)
                            show()
                        }
                    } else {
                        if (dialog_opened) return
                        dialog_opened = true

                        // Repair kits and any other non-modifier type offer repair actions, and
                        // "modifier" offers modifier actions; choice 0 opens "ud" and any other
                        // choice opens "cat".
                        val (titleRes, arrayRes) = when {
                            i.type.startsWith("repairkit") -> Pair(R.string.choose_type_repair,
                                R.array.repair_actions)

                            i.type == "modifier" -> Pair(R.string.choose_type_mod,
                                R.array.modifier_actions)

                            else -> Pair(R.string.choose_type_mod, R.array.repair_actions)
                        }
                        AlertDialog.Builder(this).run {
                            setTitle(titleRes)
                            // Only the tab changes here; which is 0 or 1 from the chosen action
                            // array.
                            setItems(arrayRes) { _, which ->
                                createListView(binding, if (which == 0) "ud" else "cat")
                            }
                            setOnDismissListener(this@ActInventory)
                            show()
                        }
                    }
                    return
                }

                val type = i.type
                // A chest needs its key: "treasure_gold" looks for "key_gold" in the same list.
                if (type in arrayOf("treasure_bronze", "treasure_silver", "treasure_gold")) {
                    val opp = type.replaceFirst("treasure", "key")
                    // indexOf gives -1 when no key is present, and then the chest can only be
                    // thrown away.
                    val strpos = (list as MiscList).indexOf(opp)
                    // Without a key, the throw-away confirmation opens instead of the open dialog.
                    if (strpos == -1) {
                        showThrowChestDialog(adapter, pos)
                        return
                    }
                    if (dialog_opened) return
                    dialog_opened = true

                    AlertDialog.Builder(this).run {
                        setMessage(R.string.treasure_dialog_title)
                        setPositiveButton(R.string.open_chest) { _, _ ->
                            openChest(adapter, type, pos, strpos)
                        }
                        setNegativeButton(R.string.throw_away) { _, _ ->
                            showThrowChestDialog(adapter, pos)
                        }
                        setOnDismissListener(this@ActInventory)
                        show()
                    }
                    return
                }

                // Chests other than the three keyed types, and presents, give a prize at once;
                // when Skills.applySkill(4) is true, a second prize is given.
                if (type.startsWith("present") || type.startsWith("treasure")) {
                    Cards.getPrize(this, type)
                    // The item is removed once even when the prize doubles.
                    if (Skills.applySkill(4)) {
                        Cards.getPrize(this, type)
                        HTML.showShortToast(this, getString(R.string.skill_treasure_x2))
                    }
                    removeFromMiscAdapter(adapter, pos)
                    return
                }

                // A key looks for its chest the other way round: "key_silver" looks for
                // "treasure_silver".
                if (type.startsWith("key")) {
                    // Without a chest a toast shows, read from the resource named type + "_toast".
                    val opp = type.replaceFirst("key", "treasure")
                    val strpos = (list as MiscList).indexOf(opp)

                    // openChest is passed the chest position first and the key position second.
                    if (strpos == -1) {
                        HTML.showShortToast(this, HTML.getString(resources, type + "_toast"))
                        return
                    }
                    if (dialog_opened) return
                    dialog_opened = true

                    AlertDialog.Builder(this).run {
                        setMessage(R.string.treasure_open_ask)
                        setPositiveButton(R.string.yes) { _, _ ->
                            openChest(adapter, opp, strpos, pos)
                        }
                        setNegativeButton(R.string.no, null)
                        setOnDismissListener(this@ActInventory)
                        show()
                    }
                    return
                }

                // Pearls, tin cans and shoes are removed before their effect applies.
                if (type == "pearl" || type == "tincan" || type.endsWith("shoe")) {
                    removeFromMiscAdapter(adapter, pos)
                    val resid: Int

                    // A pearl adds 25000 to the balance.
                    if (type == "pearl") {
                        props.balance += 25000
                        resid = R.string.sell_pearl
                    } else if (type == "tincan") {
                        // When Skills.applySkill(5) is true, a tin can gives 20 of the bait at
                        // index 6 of nazh_names, then the "nazh" folder is stacked.
                        resid = if (Skills.applySkill(5)) {
                            Zipper.save(this, InventoryItem(20, "nazh",
                                resources.getStringArray(R.array.nazh_names)[6], getString(R.string.pcs)), false)
                            Zipper.stack(this, "nazh")
                            R.string.skill_meat
                        } else R.string.throwtincan
                    } else {
                        // When Skills.applySkill(5) is true, a shoe gives a pearl that is added
                        // straight to the visible list.
                        resid = if (Skills.applySkill(5)) {
                            addToMiscAdapter(InvLocale.give(this, "pearl", 0)!!)
                            R.string.skill_pearl
                        } else R.string.throwshoe
                    }
                    HTML.showShortToast(this, getString(resid))
                    return
                }

                if (type == "flake_gold") {
                    // All gold flakes are exchanged together at 20000 each: 3 flakes give 60000.
                    val sum = list.getCount(pos) * 20000
                    AlertDialog.Builder(this).run {
                        setMessage(getString(R.string.flake_gold_exchange, GameEngine.FORMATTER.format(sum)))
                        setPositiveButton(R.string.yes) { _, _ ->
                            adapter.list.removeAt(pos)
                            adapter.notifyDataSetChanged()
                            // Every misc file of type "flake_gold" is deleted, not only the tapped
                            // one, matching the removed row.
                            File("${invdir}misc").listFiles().forEach { e ->
                                if (InventoryItem.fromJSON(e)?.type == "flake_gold") e.delete()
                            }
                            props.balance += sum
                            AchievementsHandler.checkMoney(this@ActInventory)
                        }
                        setNegativeButton(R.string.no, null)
                        show()
                    }
                } else if (type == "ribbon") {
                    HTML.showLongToast(this, getString(R.string.ribbon_exchange_unavailable))
                    // The row keeps a deque of ids; one is dropped per tap and the row is removed
                    // once none remain. Only the in-memory list changes here.
                    val ids = list.ids.get(pos) as ArrayDeque<*>
                    ids.removeFirst()
                    if (ids.isEmpty()) list.removeAt(pos)
                    adapter.notifyDataSetChanged()
                } else if (type.startsWith("echo")) {
                    AlertDialog.Builder(this).run {
                        setMessage(getString(R.string.moveechoto, i.name))
                        // An echo item can be applied through EchoTypeListener or sold through
                        // showThrowDialog with a price.
                        setPositiveButton(R.string.choose, EchoTypeListener(this@ActInventory, i.type))
                        setNegativeButton(R.string.sell) { _, _ -> showThrowDialog(i, adapter, pos, true) }
                        show()
                    }
                } else if (type == "encyclopedia") {
                    // Using the encyclopedia marks it as owned and opens ActEncyclopedia with the
                    // "enc" action.
                    props.has_enc = true
                    startActivity(Intent(this, ActEncyclopedia::class.java).putExtra("action", "enc"))
                }
            }

            else -> {
                // Remaining tabs ("nazh", "cruk", "spin") offer slot 1, slot 2 or throw away.
                val adapter = parent.adapter
                // On "nazh" the row id is the bait's file id, so the item is reloaded from its
                // JSON file rather than taken from the adapter.
                val loc = id.toInt()
                if (dialog_opened) return

                dialog_opened = true
                val i = if (selectedTab == "nazh") InventoryItem.fromJSON(loc, "${invdir}nazh/")
                else adapter.getItem(pos) as InventoryItem

                AlertDialog.Builder(this).run {
                    setTitle(HTML.getString(resources, "type_${i.type}") + " ${i.name}")
                    // Index 0 equips to slot 1, index 1 to slot 2, and any other index opens the
                    // throw dialog.
                    setItems(R.array.actions_throw) { _, which ->
                        when (which) {
                            0 -> checkAndMove(i, 1, adapter, pos)
                            1 -> checkAndMove(i, 2, adapter, pos)
                            else -> showThrowDialog(i, adapter, pos, false)
                        }
                    }
                    setOnDismissListener(this@ActInventory)
                    show()
                }
            }
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>, v: View, pos: Int, id: Long): Boolean {
        // Only rows tagged with an InventoryItem on tabs outside HIDE_SLOTS can be dragged.
        if (selectedTab !in HIDE_SLOTS) {
            (v.tag as? InventoryItem)?.let { i ->
                val data = ClipData("item", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item("list")).apply {
                    // Clip items 0 and 1 must be added before fill, because onDrag and
                    // InventoryItem(clipData) read by index.
                    addItem(ClipData.Item("$pos"))
                    fill(this, i)
                }
                val shift = View.DragShadowBuilder(v)
                // Returns whether the platform started the drag, which also serves as the
                // long-click result.
                return ViewCompat.startDragAndDrop(v, data, shift, null, 0)
            }
        }
        return false
    }

    override fun onLongClick(v: View): Boolean {
        // Bait slots cannot be dragged, and an empty slot returns false.
        if (selectedTab != "nazh") {
            val tag = v.tag as CharSequence
            // The slot's tag, "slot1" or "slot2", becomes clip item 0 so onDrag knows the source.
            val i = if (tag == "slot1") binding.slot1 else binding.slot2
            i?.let {
                val data = ClipData("item", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(tag)).apply {
                    // "-1" fills the position item for slots, which have no list position.
                    addItem(ClipData.Item("-1"))
                    fill(this, it)
                }
                val shift = View.DragShadowBuilder(v)
                return ViewCompat.startDragAndDrop(v, data, shift, null, 0)
            }
        }
        return false
    }

    override fun onPostCreate() {
        help_index = 2
        // The layout is set before binding, and invdir before the first createListView, which
        // lists folders under it.
        setContentView(R.layout.inventory, if (landscape) 0 else R.drawable.inventory_topic)
        invdir = "$filesDir/inventory/"

        binding = InventoryBinding.bind(findViewById(R.id.ll))
        binding.run {
            // In landscape the root is made as wide as the decor view's height; post waits until
            // the decor has been laid out and has a size.
            if (landscape) {
                val decorView = window.decorView
                decorView.post {
                    root.layoutParams.width = decorView.height
                    root.requestLayout()
                }
            }
            // The list itself accepts drops so slot items can be dragged back into it.
            lv.setOnItemClickListener(this@ActInventory)
            lv.setOnDragListener(this@ActInventory)
            // Only InventoryItemAdapter supports the search filter; other adapters ignore typing.
            search.doAfterTextChanged { (lv.adapter as? InventoryItemAdapter)?.filter?.filter(it) }
            slot1Rl.setOnLongClickListener(this@ActInventory)
            slot2Rl.setOnLongClickListener(this@ActInventory)
            slot1Rl.setOnDragListener(this@ActInventory)
            slot2Rl.setOnDragListener(this@ActInventory)

            // The screen always opens on the "ud" tab.
            createListView(this, "ud")
            // Each inventoryInvalidated event is handed to the collector for as long as the
            // lifecycle scope is active.
            lifecycleScope.launch { InventoryEvents.inventoryInvalidated.collect(ActInventoryPostCreateCollector(this@ActInventory)) }

            // In landscape mode the result carries copies of both sets and both baits, taken at
            // this point.
            if (intent.getBooleanExtra("landscape", false)) {
                val baits = props.baits
                setResult(RESULT_OK, Intent().apply {
                    putExtra("invset1", props.invSets.first.copy())
                    putExtra("invset2", props.invSets.second.copy())
                    putExtra("bait1", baits.first as Parcelable?)
                    putExtra("bait2", baits.second as Parcelable?)
                })
            } else setResult(RESULT_OK)
        }
    }

    /**
     * The view's tag must be "slot1" or "slot2"; any other tag clears slot 2.
     */
    fun onRemoveClick(v: View) = removeFromSlot(v.tag as CharSequence)

    companion object {
        // Tabs whose rows cannot be dragged to slots.
        @JvmField
        val HIDE_SLOTS = arrayOf("prikorm", "sadok", "misc")
        // Tabs that show the tab1 and tab2 sub-tab buttons.
        @JvmField
        val NEED_TABS = arrayOf("ud", "ud_spin", "cruk", "spin")
        // Tabs where the search box can appear once the folder holds more than 15 files.
        @JvmField
        val SHOW_SEARCH = arrayOf("ud", "ud_spin", "cat", "les")
        // View ids that accept a drag in onDrag.
        @JvmField
        val DROPPING_AVAILABLE = intArrayOf(R.id.lv, R.id.slot1_rl, R.id.slot2_rl)

        // Appends the item's fields as clip items 2 to 7 in a fixed order (type, name, prop,
        // prop_add, sost, id), which InventoryItem(clipData) reads back by index.
        @JvmStatic
        fun fill(data: ClipData, item: InventoryItem) {
            data.addItem(ClipData.Item(item.type))
            data.addItem(ClipData.Item(item.name))
            data.addItem(ClipData.Item(item.prop.toString()))
            data.addItem(ClipData.Item(item.prop_add))
            data.addItem(ClipData.Item(item.sost.toString()))
            data.addItem(ClipData.Item(item.id.toString()))
            // extra_props is appended as one JSON item only when not empty, so the clip has 8 or 9
            // items.
            if (item.extra_props.isNotEmpty()) {
                data.addItem(ClipData.Item(JSONObject(item.extra_props).toString()))
            }
        }

        @JvmStatic
        fun getPrice(item: InventoryItem, divisor: Int, multiplier: Int): Int {
            // Worked example: prop 500, divisor 10, multiplier 2, sost 80 gives 500/10*2*80/100 =
            // 80. toInt truncates any fraction.
            return (item.prop.toDouble() / divisor * multiplier * item.sost / 100.0).toInt()
        }

        // Returns "" for null; "ud_spin" names get the localized type prefix exactly once.
        @JvmStatic
        fun getItemName(item: InventoryItem?, context: Context): String {
            if (item == null) return ""
            // A name that already starts with the prefix has it stripped before it is added back,
            // so "X A" stays "X A" rather than "X X A".
            if (item.type == "ud_spin") {
                val prefix: String = context.getString(R.string.type_ud_spin).plus(" ")
                return prefix.plus(if (item.name.startsWith(prefix)) item.name.substring(prefix.length) else item.name)
            }

            return item.name
        }

        /** Stores a new item in its inventory folder (misc with toMisc), as Zipper.save does. */
        @JvmStatic
        fun serialize(item: InventoryItem, toMisc: Boolean) = Zipper.save(App.getContext(), item, toMisc)

        // Wraps Zipper.items, turning the path into a File.
        @JvmStatic
        fun items(path: String) = Zipper.items(File(path))

        // Parses the named files in the folder at path through Zipper.
        @JvmStatic
        fun mapToInventoryItem(names: Array<String>, path: String) = Zipper.mapToInventoryItem(names, File(path))

        /** The items in the order of the given sort ("abc", "123"), as Zipper.sorted. */
        @JvmStatic
        fun sortedBy(list: List<InventoryItem>, invSort: String) = Zipper.sorted(invSort, list)
    }

    /**
     * Consumes one chest and one key and gives the chest's prize, twice when Skills.applySkill(4)
     * is true.
     */
    fun openChest(adapter: MiscItemAdapter, present: String, p1: Int, p2: Int) {
        val id1: Int
        val id2: Int

        // Remove the higher position first so the lower one stays valid
        if (p1 > p2) {
            // removeOne returns the removed item's id, which names its JSON file.
            id1 = adapter.removeOne(p1)
            id2 = adapter.removeOne(p2)
        } else {
            id2 = adapter.removeOne(p2)
            id1 = adapter.removeOne(p1)
        }

        // Both files are deleted before the prize is given.
        val dir = "${invdir}misc"
        File(dir, "$id1.json").delete()
        File(dir, "$id2.json").delete()
        // present is the chest type, e.g. "treasure_bronze", whichever of the two was tapped.
        Cards.getPrize(this, present)

        if (Skills.applySkill(4)) {
            Cards.getPrize(this, present)
            HTML.showShortToast(this, getString(R.string.skill_treasure_x2))
        }
    }

    /**
     * Deletes the item's file from its type folder, then removes its row according to the adapter
     * type; other adapter types only lose the file.
     */
    fun removeFromAdapter(adapter: Adapter, i: InventoryItem, loc: Int) {
        File("$invdir${i.type}", "${i.id}.json").delete()
        // Bait adapters keep a parallel image list that must shrink at the same position as the
        // rows.
        if (adapter is BaitItemAdapter) {
            adapter.imgs.removeAt(loc)
            adapter.remove(adapter.getItem(loc))
        } else if (adapter is HookItemAdapter) {
            adapter.removeOne(loc)
        } else if (adapter is InventoryItemAdapter) {
            adapter.remove(i)
            // Clearing the search makes the removal visible in an unfiltered list.
            if (props.tackleSearchEnabled) binding.search.setText("")
        }
    }

    /**
     * The id returned by removeOne names the file to delete.
     */
    fun removeFromMiscAdapter(adapter: MiscItemAdapter, pos: Int) {
        File("${invdir}misc", "${adapter.removeOne(pos)}.json").delete()
    }

    /**
     * Empties slot "slot1" or "slot2": a bait is simply cleared, other items go back to the list
     * first.
     */
    fun removeFromSlot(s: CharSequence) {
        val loc = if (s == "slot1") 1 else 2

        // On "nazh" the bait is dropped rather than returned to the list.
        if (selectedTab == "nazh")
            props.baits.set(loc, null)
        else {
            // moveToList must run before the set is cleared, since it reads the slot's item from
            // props.
            moveToList(binding.lv.adapter, loc)
            props.invSets.get(loc).set(null, selectedTab)
        }
        // The set is written on both paths, and the binding slot is cleared so the layout empties.
        if (loc == 1) {
            props.invSets.first.serialize(this, 1)
            binding.slot1 = null
        } else {
            props.invSets.second.serialize(this, 2)
            binding.slot2 = null
        }
    }

    /**
     * Removes any footer before swapping adapters, so the sell-fish footer never sticks to another
     * tab's list.
     */
    fun setListAdapter(lv: ListView, adapter: ListAdapter?, longClick: Boolean) {
        footer?.let {
            lv.removeFooterView(it)
            footer = null
        }
        lv.run {
            setAdapter(adapter)
            // longClick decides whether rows can start drags through onItemLongClick.
            setOnItemLongClickListener(if (longClick) this@ActInventory else null)
        }
    }

    /**
     * Confirms throwing away a chest; "yes" removes the row and deletes its file.
     */
    fun showThrowChestDialog(adapter: MiscItemAdapter, pos: Int) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.throw_away)
            setMessage(R.string.throwtreasure_ask)
            setPositiveButton(R.string.yes) { _, _ -> removeFromMiscAdapter(adapter, pos) }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    /**
     * Asks to sell (price true) or throw away i, then removes it from tohis. Throwing pays 0, echo
     * types have fixed prices, and other items are priced from property steps.
     */
    fun showThrowDialog(i: InventoryItem, tohis: Adapter, pos: Int, price: Boolean) {
        // Items with prop above Dialogs.getMaxImprove(i, false) sell for 0.
        val sum = if (!price) 0
        else if (i.type.startsWith("echo")) {
            when (i.type) {
                "echo_pro" -> 20000
                "echo_premium" -> 100000
                "echo_stock" -> 5000
                else -> 0
            }
        } else if (i.prop <= Dialogs.getMaxImprove(i, false)) run {
            // cat_prop_for_sell and item_prop_for_sell are parallel to item_price_for_sell, one
            // price per property step.
            val catProps = resources.getIntArray(R.array.cat_prop_for_sell)
            val itemProps = resources.getIntArray(R.array.item_prop_for_sell)
            val prices = resources.getIntArray(R.array.item_price_for_sell)
            // Price from the first property step that is not below the item's property
            for (k in itemProps.indices) {
                // Items of type "cat" use the cat steps, all others the item steps.
                val steps = if (i.type == "cat") catProps else itemProps
                // An exact match on step k pays sost percent of that step's price: sost 80 with
                // price 1000 gives 800.
                if (i.prop == steps[k]) return@run (i.sost * prices[k] / 100.0).toInt()
                // A prop below the first step is worth 0.
                if (i.prop < steps[k]) {
                    return@run if (k == 0) 0 else getPrice(i, steps[k - 1], prices[k - 1])
                }
            }
            // A prop above every step is priced from the last step by getPrice.
            if (i.type == "cat") getPrice(i, catProps[catProps.size - 1], prices[catProps.size - 1])
            else getPrice(i, itemProps[itemProps.size - 1], prices[itemProps.size - 1])
        } else 0

        val str = GameEngine.FORMATTER.format(sum)
        AlertDialog.Builder(this).run {
            setTitle(if (price) R.string.sellitem_title else R.string.throwitem)
            setMessage(if (price) getString(R.string.sellitem_ask, i.name, str)
                       else getString(R.string.throwitem_ask, i.name))
            // Selling adds the sum, checks money achievements and shows a toast; throwing skips
            // straight to the removal.
            setPositiveButton(R.string.yes) { _, _ ->
                if (price) {
                    props.balance += sum
                    AchievementsHandler.checkMoney(this@ActInventory)
                    HTML.showShortToast(this@ActInventory, getString(R.string.sellitem, i.name, str))

                    // A sold echo leaves the misc list and its file, echo_type is reset, and the
                    // slot and bait handling below is skipped.
                    if (i.type.startsWith("echo")) {
                        File("${invdir}misc", "${i.id}.json").delete()
                        (tohis as MiscItemAdapter).run {
                            list.removeAt(pos)
                            notifyDataSetChanged()
                        }
                        // echo_type is set to the string "null", not to a null reference.
                        props.echo_type = "null"
                        return@setPositiveButton
                    }
                }
                // A bait equal to the removed item is cleared from its slot so nothing stays
                // equipped after its row is gone.
                val baits = props.baits
                val bait1 = baits.first
                // Each slot bait is turned into an InventoryItem for the equality check with i.
                if (bait1?.let { InventoryItem(it, it.prop) } == i) {
                    binding.slot1 = null
                    baits.first = null
                }
                val bait2 = baits.second
                if (bait2?.let { InventoryItem(it, it.prop) } == i) {
                    binding.slot2 = null
                    baits.second = null
                }
                // Runs for both throwing and selling of non-echo items.
                removeFromAdapter(tohis, i, pos)
            }
            setNegativeButton(R.string.no, null)
            show()
        }
    }

    /**
     * Writes back a changed misc item at pos: used-up items (prop 0) and every "modifier" or
     * "reinforce_kit" lose their file and row.
     */
    fun updateMiscAdapter(pos: Int, item: InventoryItem) {
        val f = File("${invdir}misc/${item.id}.json")
        (binding.lv.adapter as MiscItemAdapter).run {
            if (item.prop == 0 || item.type == "modifier" || item.type == "reinforce_kit") {
                f.delete()
                removeOne(pos)
            } else {
                // Other items are saved to their file first so disk and list agree.
                item.toJSON(f)

                // A row standing for one item is updated in place; from a grouped row one item is
                // removed and the changed item is added as an entry of its own.
                if (list.getCount(pos) == 1) {
                    list[pos].prop = item.prop
                    notifyDataSetChanged()
                } else {
                    // removeOne takes one item from the row at pos before the changed one is
                    // added.
                    removeOne(pos)
                    list.add(item)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
