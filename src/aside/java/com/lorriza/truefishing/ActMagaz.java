/*
 * Shop screen that sells fishing gear, bait, in-game money and extra items by category, charging
 * either the in-game balance or a store purchase through BillingHelper. Each category icon calls a
 * create_* method, which reads parallel name, property and id arrays from resources, pairs them
 * with a price array and fills the single ListView through one of two setlvAdapter overloads.
 * setOnItemClickListeners turns the clicked view's id into a category key kept in selectedTab, and
 * that key drives the selection markers, tab labels and which buyItem overload handles a row tap.
 * Prices ending in "*" or starting with "0" mark store items; other purchases are checked against
 * props.balance, deducted and saved. onPricesLoaded re-reads the current category's prices and
 * rewrites the shown rows in place.
 */
package com.lorriza.truefishing;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriza.truefishing.api.web.WebEngine;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.databinding.BuyCrukDialog;
import com.lorriza.truefishing.databinding.BuyDialog;
import com.lorriza.truefishing.dialogs.Popups;
import com.lorriza.truefishing.helpers.BillingHelper;
import com.lorriza.truefishing.helpers.OBBHelper;
import com.lorriza.truefishing.helpers.SoundHelper;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.inventory.InvConverter;
import com.lorriza.truefishing.util.inventory.MiscItems;
import com.lorriza.truefishing.widget.FishItemAdapter;
import com.lorriza.truefishing.widget.MagazItemAdapter;
import com.lorriza.truefishing.widget.models.FishItem;
import com.lorriza.truefishing.widget.models.MagazItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ActMagaz extends BroadcastActivity {
    private final SoundHelper sounds = SoundHelper.getInstance();
    /**
     * Handles store purchases and gets the first chance at activity results in onActivityResult.
     */
    public final BillingHelper billing = BillingHelper.getInstance();

    /**
     * Seven price slots, indexed as getPrices maps them: 0 ud, 1 ud_spin, 2 cat, 3 les, 4 prikorm,
     * 5 money, 6 misc. Slot 5 is filled only when loadPrices runs online, so getPrices("money")
     * can return null.
     */
    public final String[][] prices = new String[7][];
    /**
     * Current category key; it starts as "ud" because onStart always builds the ud list first, and
     * selectTab uses it to hide the previous category's marker.
     */
    private String selectedTab = "ud";

    /**
     * One list is reused for every category; only the adapter last set on it matches what is on
     * screen.
     */
    private ListView lv;
    private View tabs;
    private TextView tab1, tab2;
    /**
     * Used for money and misc rows, while mAdapter holds gear rows; each buyItem overload reads
     * its model from the matching adapter by row position.
     */
    private FishItemAdapter fAdapter;
    private MagazItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape 0 is passed in place of the topic drawable.
        setContentView(R.layout.magaz, landscape() ? 0 : R.drawable.magaz_topic);

        lv = (ListView) findViewById(R.id.lv);
        tabs = findViewById(R.id.magaz_ll_tabs);
        tab1 = (TextView) findViewById(R.id.magaz_tab1);
        tab2 = (TextView) findViewById(R.id.magaz_tab2);

        // The same balance formatting is repeated in the sync receiver and after each purchase, so
        // all three keep the label in step.
        String buf = getString(R.string.balance, props.formatter.format(props.balance));
        ((TextView)findViewById(R.id.magaz_balance)).setText(buf);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Prices must be loaded before any list is built, since create_udListView reads slot 0
        // through getPrices.
        loadPrices();
        // Passing the ud icon view makes setOnItemClickListeners treat this as a tap on the ud
        // category, so each start resets the screen to that list.
        create_udListView(findViewById(R.id.magaz_icon_ud));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        InvConverter.stack(this, "nazh");
        InvConverter.stack(this, "prikorm");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // consume returns true when billing handled the result; only otherwise does the default
        // handling run.
        if (!billing.consume(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void createReceiver() {
        // A sync update can change props.balance, so the receiver only refreshes the balance
        // label.
        filter.addAction("com.lorriza.truefishing.action.SYNC_UPDATED");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String buf = getString(R.string.balance, props.formatter.format(props.balance));
                ((TextView)findViewById(R.id.magaz_balance)).setText(buf);
            }
        };
    }

    public void create_udListView(View v) {
        // The first sub-tab is shown as active (aqua) and the second as inactive (white);
        // create_udSpinListView does the reverse.
        tab1.setTextColor(getColorInt(R.color.aqua));
        tab2.setTextColor(getColorInt(R.color.white));

        String[] names = getResources().getStringArray(R.array.ud_names);
        int[] props = getResources().getIntArray(R.array.ud_props);
        String[] ids = getResources().getStringArray(R.array.ud_ids);

        // When called from the tab1 listener, v is tab1 itself, so setOnItemClickListeners takes
        // its magaz_tab1 branch.
        setlvAdapter(names, props, getPrices("ud"), ids, getString(R.string.kg), v);
    }

    public void create_udSpinListView(View v) {
        tab1.setTextColor(getColorInt(R.color.white));
        tab2.setTextColor(getColorInt(R.color.aqua));

        String[] names = getResources().getStringArray(R.array.ud_spin_names);
        int[] props = getResources().getIntArray(R.array.ud_spin_props);
        String[] ids = getResources().getStringArray(R.array.ud_spin_ids);

        setlvAdapter(names, props, getPrices("ud_spin"), ids, getString(R.string.kg), v);
    }

    public void create_catListView(View v) {
        String[] names = getResources().getStringArray(R.array.cat_names);
        int[] props = getResources().getIntArray(R.array.cat_props);
        String[] ids = getResources().getStringArray(R.array.cat_ids);

        // The unit must begin with a space, because buyItem splits the property text at its first
        // space; with 5 the row shows "5 %".
        setlvAdapter(names, props, getPrices("cat"), ids, " %", v);
    }

    public void create_leskaListView(View v) {
        String[] names = getResources().getStringArray(R.array.les_names);
        int[] props = getResources().getIntArray(R.array.les_props);
        String[] ids = getResources().getStringArray(R.array.les_ids);

        setlvAdapter(names, props, getPrices("les"), ids, getString(R.string.kg), v);
    }

    public void create_crukListView(View v) {
        tab1.setTextColor(getColorInt(R.color.aqua));
        tab2.setTextColor(getColorInt(R.color.white));

        String[] names = getResources().getStringArray(R.array.cruk_names);
        int[] props = getResources().getIntArray(R.array.cruk_props);
        // Hook, spinning and bait prices come straight from resources, not from the prices array,
        // so getPrices returns null for them and onPricesLoaded leaves these lists alone.
        String[] prices = getResources().getStringArray(R.array.cruk_prices);
        // These items have no store SKU, so every id is an empty string to keep the arrays
        // parallel.
        String[] ids = new String[names.length];
        Arrays.fill(ids, "");

        setlvAdapter(names, props, prices, ids, " %", v);
    }

    public void create_spinListView(View v) {
        tab1.setTextColor(getColorInt(R.color.white));
        tab2.setTextColor(getColorInt(R.color.aqua));

        String[] names = getResources().getStringArray(R.array.spin_names);
        int[] props = getResources().getIntArray(R.array.spin_props);
        String[] prices = getResources().getStringArray(R.array.spin_prices);
        String[] ids = new String[names.length];
        Arrays.fill(ids, "");

        setlvAdapter(names, props, prices, ids, " %", v);
    }

    public void create_nazhListView(View v) {
        String[] names = getResources().getStringArray(R.array.nazh_names);
        int[] props = getResources().getIntArray(R.array.nazh_props);
        String[] prices = getResources().getStringArray(R.array.nazh_prices);
        String[] ids = new String[names.length];
        Arrays.fill(ids, "");

        setlvAdapter(names, props, prices, ids, getString(R.string.pcs), v);
    }

    public void create_prikormListView(View v) {
        String[] names = getResources().getStringArray(R.array.prikorm_names);
        int[] props = getResources().getIntArray(R.array.prikorm_props);
        String[] ids = getResources().getStringArray(R.array.prikorm_ids);

        setlvAdapter(names, props, getPrices("prikorm"), ids, getString(R.string.pcs), v);
    }

    public void create_moneyListView(View v) {
        // Money items are store-only; offline the list is emptied but listeners are still set so
        // the marker and tab row follow the tap.
        if (WebEngine.isNetworkConnected(this)) {
            String[] names = getResources().getStringArray(R.array.money_names);
            int[] props = getResources().getIntArray(R.array.money_props);
            String[] ids = getResources().getStringArray(R.array.money_ids);

            setlvAdapter(names, props, ids, v, "money");
        } else {
            fAdapter = new FishItemAdapter(this, Collections.emptyList());
            lv.setAdapter(fAdapter);
            setOnItemClickListeners(v.getId());
        }
    }

    public void create_miscListView(View v) {
        String[] names = getResources().getStringArray(R.array.misc_names);
        String[] ids = getResources().getStringArray(R.array.misc_ids);

        // No property array is passed, as the misc branch of the five-argument overload never
        // reads props.
        setlvAdapter(names, null, ids, v, "misc");
    }

    /**
     * Builds gear rows; names, props, prices and donateIDs must be parallel and at least
     * names.length long.
     */
    private void setlvAdapter(String[] names, int[] props, String[] prices, String[] donateIDs, String unit, View v) {
        int count = names.length;
        ArrayList<MagazItem> data = new ArrayList<>(count);

        if (WebEngine.isNetworkConnected(this)) {
            for(int i = 0; i < count; i++) {
                String price = prices[i];
                // A price already ending in "*" is a store price and is shown as it is; others are
                // formatted with R.string.r.
                boolean donate = price.endsWith("*");
                if (!donate) {
                    // R.string.r must put the number first followed by a space, since buyItem
                    // parses the digits before the first space as the in-game price.
                    price = getString(R.string.r, price);
                }
                // A formatted price that starts with "0" gets "*" added and is treated as a store
                // item, so buyItem sends it to billing instead of the balance.
                if (price.startsWith("0")) {
                    price += "*";
                }
                donate = donate || price.startsWith("0");
                data.add(new MagazItem(names[i], props[i] + unit, price, donateIDs[i], donate));
            }
        } else {
            // Offline, store-priced rows are dropped, so row positions no longer line up with
            // indices in the resource arrays.
            for (int i = 0; i < count; i++) {
                String price = prices[i];
                if (!price.startsWith("0") && !price.endsWith("*")) {
                    data.add(new MagazItem(names[i], props[i] + unit, getString(R.string.r, price), donateIDs[i], false));
                }
            }
        }

        mAdapter = new MagazItemAdapter(this, data);
        lv.setAdapter(mAdapter);
        setOnItemClickListeners(v.getId());
    }

    /**
     * Builds money and misc rows, taking prices from the prices array by type.
     */
    private void setlvAdapter(String[] names, int[] props, String[] donateIDs, View v, String type) {
        String[] prices = getPrices(type);
        // Money prices are null until an online loadPrices; the list is emptied and the method
        // returns without setting listeners.
        if (prices == null) {
            fAdapter = new FishItemAdapter(this, Collections.emptyList());
            lv.setAdapter(fAdapter);
            return;
        }

        int count = names.length;
        ArrayList<FishItem> data = new ArrayList<>(count);

        // Money rows show the price string as it is and carry props[i] as the numeric value.
        if (type.equals("money") && WebEngine.isNetworkConnected(this)) {
            for(int i = 0; i < count; i++) {
                data.add(new FishItem(names[i], prices[i], donateIDs[i], props[i]));
            }
        }

        if (type.equals("misc")) {
            if (WebEngine.isNetworkConnected(this)) {
                for(int i = 0; i < count; i++) {
                    String price = prices[i];
                    boolean donate = price.endsWith("*");
                    if (!donate) {
                        price = getString(R.string.r, price);
                    }
                    if (price.startsWith("0")) {
                        price += "*";
                        donate = true;
                    }
                    // For in-game misc items the numeric value is the price parsed back from the
                    // formatted text before its first space; store items carry 0.
                    int propValue = donate ? 0 : Integer.parseInt(price.substring(0, price.indexOf(' ')));
                    data.add(new FishItem(names[i], price, donateIDs[i], propValue));
                }
            } else {
                for (int i = 0; i < count; i++) {
                    String price = prices[i];
                    if (!price.startsWith("0") && !price.endsWith("*")) {
                        // Offline the raw resource price is parsed directly, as it has not been
                        // formatted.
                        data.add(new FishItem(names[i], getString(R.string.r, price), donateIDs[i], Integer.parseInt(price)));
                    }
                }
            }
        }

        fAdapter = new FishItemAdapter(this, data);
        lv.setAdapter(fAdapter);
        setOnItemClickListeners(v.getId());
    }

    /**
     * The first switch maps the tapped view to a category and rewires row taps; needType is true
     * for gear, which is bought as an InventoryItem of that type, and false for money and misc,
     * which go through the FishItem flow.
     */
    private void setOnItemClickListeners(@IdRes int id) {
        switch (id) {
            case R.id.magaz_icon_bank:
                setListenerAndTab("money", false);
                break;
            case R.id.magaz_icon_cat:
                setListenerAndTab("cat", true);
                break;
            case R.id.magaz_icon_cruk:
                setListenerAndTab("cruk", true);
                break;
            case R.id.magaz_icon_leska:
                setListenerAndTab("les", true);
                break;
            case R.id.magaz_icon_misc:
                setListenerAndTab("misc", false);
                break;
            case R.id.magaz_icon_nazh:
                setListenerAndTab("nazh", true);
                break;
            case R.id.magaz_icon_prikorm:
                setListenerAndTab("prikorm", true);
                break;
            case R.id.magaz_icon_ud:
                setListenerAndTab("ud", true);
                break;
            case R.id.magaz_tab1:
                // Tab taps only switch between the pair's two sub-tabs; tapping the tab already
                // active leaves selectedTab unchanged.
                if (selectedTab.equals("ud_spin")) {
                    setListenerAndTab("ud", true);
                }
                if (selectedTab.equals("spin")) {
                    setListenerAndTab("cruk", true);
                }
                break;
            case R.id.magaz_tab2:
                if (selectedTab.equals("ud")) {
                    setListenerAndTab("ud_spin", true);
                }
                if (selectedTab.equals("cruk")) {
                    setListenerAndTab("spin", true);
                }
                break;
        }

        // The second switch sets up the tab row for the resulting category.
        switch (selectedTab) {
            case "ud":
            case "ud_spin":
            case "cruk":
            case "spin":
                // Categories with two sub-tabs show the tab bar in landscape and always show tab2.
                if (landscape()) {
                    tabs.setVisibility(View.VISIBLE);
                }
                // Listeners are rebuilt on every call and look at selectedTab when tapped;
                // contains("ud") matches both "ud" and "ud_spin".
                tab1.setOnClickListener(v -> {
                    if (selectedTab.contains("ud")) {
                        create_udListView(v);
                    }
                    if (selectedTab.equals("cruk") || selectedTab.equals("spin")) {
                        create_crukListView(v);
                    }
                });
                tab2.setOnClickListener(v -> {
                    if (selectedTab.contains("ud")) {
                        create_udSpinListView(v);
                    }
                    if (selectedTab.equals("cruk") || selectedTab.equals("spin")) {
                        create_spinListView(v);
                    }
                });
                tab2.setVisibility(View.VISIBLE);
                break;
            default:
                // Single-list categories hide the tab bar in landscape; in portrait tab1 stays as
                // an active, non-clickable label and tab2 is hidden.
                if (landscape()) {
                    tabs.setVisibility(View.GONE);
                } else {
                    tab1.setTextColor(getColorInt(R.color.aqua));
                    tab1.setOnClickListener(null);
                    tab2.setVisibility(View.GONE);
                }
                break;
        }
        setBtnText(selectedTab);
    }

    private void setListenerAndTab(String type, boolean needType) {
        // selectTab has to run before selectedTab is overwritten, since it hides the previous
        // category's marker.
        selectTab(type, selectedTab);
        selectedTab = type;

        // The lambda captures type, so each row tap buys with the category active when the
        // listener was set.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (needType) {
                buyItem(view, position, type);
            } else {
                buyItem(view, position);
            }
        });
    }

    private void setBtnText(String type) {
        // Categories without a second tab leave tab2's text untouched; it is hidden by the default
        // branch in setOnItemClickListeners.
        switch (type) {
            case "ud":
                tab1.setText(getString(R.string.type_ud));
                tab2.setText(getString(R.string.type_ud_spin));
                break;
            case "cat":
                tab1.setText(getString(R.string.type_cat));
                break;
            case "les":
                tab1.setText(getString(R.string.type_les));
                break;
            case "cruk":
                tab1.setText(getString(R.string.type_cruk));
                tab2.setText(getString(R.string.type_spin));
                break;
            case "nazh":
                tab1.setText(getString(R.string.type_nazh));
                break;
            case "prikorm":
                tab1.setText(getString(R.string.type_prikorm));
                break;
            case "money":
                tab1.setText(getString(R.string.type_money));
                break;
            case "misc":
                tab1.setText(getString(R.string.type_packs_misc));
                break;
        }
    }

    /**
     * Reads the shown row texts instead of the model; with a property of "12 %" this gives prop 12
     * and prop_add " %", leading space included.
     */
    private void buyItem(View item, int position, String type) {
        String sname = ((TextView)item.findViewById(R.id.item_name)).getText().toString();
        String sprop = ((TextView)item.findViewById(R.id.item_prop)).getText().toString();
        String sprice = ((TextView)item.findViewById(R.id.item_price)).getText().toString();
        int prop = Integer.parseInt(sprop.substring(0, sprop.indexOf(' ')));
        String prop_add = sprop.substring(sprop.indexOf(' '));

        InventoryItem invitem = new InventoryItem(type, sname, prop, prop_add, 100);

        // A "*" in the price marks a store item, bought only while online; its SKU comes from the
        // MagazItem at this position, and "gmp" opens its own popup instead of billing.
        if (sprice.contains("*")) {
            if (WebEngine.isNetworkConnected(this)) {
                String sku = ((MagazItem)mAdapter.getItem(position)).id;
                if (sku.equals("gmp")) {
                    Popups.showBuyGMPPopup(this, invitem);
                } else {
                    this.billing.purchaseItem(this, sku, invitem);
                }
            }
        } else {
            // In-game price is the number before the first space of the shown price, for example
            // 150 from a price starting "150 ".
            showConfirmDialog(invitem, Integer.parseInt(sprice.substring(0, sprice.indexOf(' '))));
        }
    }

    /**
     * Count picker for hooks, limited to 1 to 100 and not wrapping; the binding's number follows
     * the picker so the dialog can show it live.
     */
    private void buyCruk(InventoryItem item, int price) {
        View view = getLayoutInflater().inflate(R.layout.magaz_buy_cruk, null);
        BuyCrukDialog binding = DataBindingUtil.bind(view);
        binding.setName(item.name);
        binding.setNumber(1);
        binding.setPrice(price);

        binding.np.setMinValue(1);
        binding.np.setMaxValue(100);
        binding.np.setValue(1);
        binding.np.setOnValueChangedListener((picker, oldVal, newVal) -> binding.setNumber(newVal));
        binding.np.setWrapSelectorWheel(false);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.magaz_buy);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.magaz_buy_item, (dlg, which) -> {
            int number = binding.getNumber();
            // For example a price of 40 and 3 hooks gives a sum of 120, checked against the
            // balance only when the button is pressed.
            int sum = price * number;

            if (props.balance >= sum) {
                // Each hook is stored as its own inventory entry, while the balance is charged
                // once for the whole sum.
                for (int i = 0; i < number; i++) {
                    ActInventory.serializeItem(item);
                }
                buyItem(item, sum);
            } else {
                showShortToast(R.string.magaz_buy_nomoney);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Pack picker for bait and groundbait; only bait (nazh) gets an image, looked up by name
     * through Gameplay and OBBHelper.
     */
    private void buyNazh(InventoryItem item, int price) {
        View view = getLayoutInflater().inflate(R.layout.magaz_buy, null);
        BuyDialog binding = DataBindingUtil.bind(view);
        binding.setItem(item);
        binding.setPacks(1);
        binding.setPrice(price);

        if (item.type.equals("nazh")) {
            int id = Gameplay.getNazhID(item.name);
            binding.img.setImageBitmap(OBBHelper.getInstance().getNazhImage(id));
        }

        binding.np.setMinValue(1);
        binding.np.setMaxValue(100);
        binding.np.setValue(1);
        binding.np.setOnValueChangedListener((picker, oldVal, newVal) -> binding.setPacks(newVal));
        binding.np.setWrapSelectorWheel(false);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.magaz_buy);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.magaz_buy_item, (dlg, which) -> {
            int sum = price * binding.getPacks();

            if (props.balance >= sum) {
                // Packs multiply the item's quantity instead of adding entries: 10 pieces times 3
                // packs is stored as one item with prop 30.
                item.prop *= binding.getPacks();
                ActInventory.serializeItem(item);
                buyItem(item, sum);
                InvConverter.stack(this, item.type);
            } else {
                showShortToast(R.string.magaz_buy_nomoney);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null).show();
    }

    private void buyItem(View item, int position) {
        // The SKU comes from the FishItem model and the price from the row view's tag, which must
        // hold an Integer.
        String sku = ((FishItem)fAdapter.getItem(position)).donateID;
        String name = ((TextView)item.findViewById(R.id.name)).getText().toString();
        int price = (Integer)item.getTag();

        // Money is bought only through billing and only while online.
        if (selectedTab.equals("money") && WebEngine.isNetworkConnected(this)) {
            billing.purchaseItem(this, sku, price);
        } else if (selectedTab.equals("misc")) {
            // The string "null" as SKU marks misc items paid from the balance; the echo types are
            // picked by position 16, 17 and 18 in misc_names, so reordering that array changes
            // which type is sold.
            if (sku.equals("null")) {
                String[] names = getResources().getStringArray(R.array.misc_names);
                if (name.equals(names[16])) {
                    buyEcho("echo_stock", name, price);
                } else if (name.equals(names[17])) {
                    buyEcho("echo_pro", name, price);
                } else if (name.equals(names[18])) {
                    buyEcho("echo_premium", name, price);
                }
            } else if (WebEngine.isNetworkConnected(this)) {
                showPurchaseMiscDialog(sku, name);
            }
        }
    }

    private void buyEcho(String type, String name, int price) {
        // An echo item the player already has is not sold again; otherwise its type is not cruk,
        // nazh or prikorm, so it always reaches the yes/no dialog.
        if (props.isEchoAvailable(name)) {
            showShortToast(R.string.magaz_echo_purchased);
        } else {
            showConfirmDialog(MiscItems.buildItem(type, 0), price);
        }
    }

    /**
     * Shared completion of an in-game purchase; it does not check the balance, so callers must do
     * that first.
     */
    private void buyItem(InventoryItem item, int sum) {
        if (props.sounds) {
            sounds.playFile("kassa");
        }
        showShortToast(getString(R.string.magaz_buy_toast, item.name));
        props.balance -= sum;
        String buf = getString(R.string.balance, props.formatter.format(props.balance));
        ((TextView)findViewById(R.id.magaz_balance)).setText(buf);
        // Saving here keeps the lowered balance if the app is closed afterwards.
        Settings.save();
    }

    private void showPurchaseMiscDialog(String sku, String name) {
        String[] descriptions = getResources().getStringArray(R.array.misc_descriptions);
        // The description is found by the SKU's index in misc_ids, so misc_descriptions must be
        // parallel to misc_ids.
        String description = descriptions[ArrayUtils.indexOf(R.array.misc_ids, sku)];

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.magaz_buy);
        dialog.setMessage(name + "\n\n " + description);
        dialog.setPositiveButton(R.string.magaz_buy_item, (dlg, which) -> this.billing.purchaseItem(this, sku, name));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    private void showConfirmDialog(InventoryItem item, int price) {
        // Only the "detailed" setting opens the count or pack pickers; every other type and
        // setting uses the yes/no dialog.
        if (props.dialogbuytype.equals("detailed")) {
            switch (item.type) {
                case "cruk":
                    buyCruk(item, price);
                    break;
                case "nazh":
                case "prikorm":
                    buyNazh(item, price);
                    break;
                default:
                    showSimpleConfirmDialog(item, price);
            }
        } else {
            showSimpleConfirmDialog(item, price);
        }
    }

    private void showSimpleConfirmDialog(InventoryItem item, int price) {
        // Types not listed, such as echo items, keep the generic message.
        int msg = R.string.magaz_buy_ask_item;

        switch (item.type) {
            case "ud":
                msg = R.string.magaz_buy_ask_ud;
                break;
            case "ud_spin":
                msg = R.string.magaz_buy_ask_ud_spin;
                break;
            case "cat":
                msg = R.string.magaz_buy_ask_cat;
                break;
            case "les":
                msg = R.string.magaz_buy_ask_leska;
                break;
            case "cruk":
                msg = R.string.magaz_buy_ask_cruk;
                break;
            case "spin":
                msg = R.string.magaz_buy_ask_spin;
                break;
            case "nazh":
                msg = R.string.magaz_buy_ask_nazh;
                break;
            case "prikorm":
                msg = R.string.magaz_buy_ask_prikorm;
                break;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.magaz_buy);
        dialog.setMessage(getString(msg, item.name));
        dialog.setPositiveButton(R.string.yes, (dlg, which) -> {
            // The balance is checked when Yes is pressed, not when the dialog opens.
            if (props.balance < price) {
                showShortToast(R.string.magaz_buy_nomoney);
            } else {
                // Echo purchases set props.echo_type and go to MiscItems storage; every other type
                // goes to the inventory.
                switch (item.type) {
                    case "echo_stock":
                        props.echo_type = "stock";
                        MiscItems.serializeItem(item);
                        break;
                    case "echo_pro":
                        props.echo_type = "pro";
                        MiscItems.serializeItem(item);
                        break;
                    case "echo_premium":
                        props.echo_type = "premium";
                        MiscItems.serializeItem(item);
                        break;
                    default:
                        ActInventory.serializeItem(item);
                }
                buyItem(item, price);
            }
        });
        dialog.setNegativeButton(R.string.no, null).show();
    }

    private void selectTab(String type, String prevType) {
        // Hide before show: when both keys share a marker, such as "ud" and "ud_spin", it still
        // ends up visible.
        findViewById(getSelectedID(prevType)).setVisibility(View.INVISIBLE);
        findViewById(getSelectedID(type)).setVisibility(View.VISIBLE);
    }

    /**
     * Cruk, spin and nazh prices are not loaded here, as their lists read them from resources.
     */
    private void loadPrices() {
        Resources res = getResources();

        prices[0] = res.getStringArray(R.array.ud_prices);
        prices[1] = res.getStringArray(R.array.ud_spin_prices);
        prices[2] = res.getStringArray(R.array.cat_prices);
        prices[3] = res.getStringArray(R.array.les_prices);
        prices[4] = res.getStringArray(R.array.prikorm_prices);
        prices[6] = res.getStringArray(R.array.misc_prices);

        // Offline, slot 5 stays as it was, null if it was never filled, which makes the money list
        // empty.
        if (WebEngine.isNetworkConnected(this)) {
            prices[5] = new String[res.getStringArray(R.array.money_ids).length];
            // Each money price starts as "0" until billing.loadPrices supplies the store prices.
            Arrays.fill(prices[5], "0");

            billing.loadPrices(this);
        }
    }

    public void onPricesLoaded() {
        // Categories with no slot (cruk, spin, nazh) give null and nothing is updated.
        String[] curprices = getPrices(selectedTab);

        if (curprices == null) {
            return;
        }

        if (selectedTab.equals("money") || selectedTab.equals("misc")) {
            // Assumes the adapter has at least as many rows as the price array; starred prices are
            // kept as they are, others are formatted.
            for (int i = 0; i < curprices.length; i++) {
                FishItem item = fAdapter.getItem(i);
                // Removing and reinserting each item at the same index makes the adapter refresh
                // that row with the new price.
                fAdapter.remove(item);
                item.prop = curprices[i].contains("*") ? curprices[i] : getString(R.string.r, curprices[i]);
                fAdapter.insert(item, i);
            }
        } else {
            for (int i = 0; i < curprices.length; i++) {
                MagazItem item = mAdapter.getItem(i);
                mAdapter.remove(item);
                item.price = curprices[i].contains("*") ? curprices[i] : getString(R.string.r, curprices[i]);
                mAdapter.insert(item, i);
            }
        }
    }

    @Nullable
    private String[] getPrices(String type) {
        switch (type) {
            case "ud":
                return prices[0];
            case "ud_spin":
                return prices[1];
            case "cat":
                return prices[2];
            case "les":
                return prices[3];
            case "prikorm":
                return prices[4];
            case "money":
                return prices[5];
            case "misc":
                return prices[6];
        }

        return null;
    }

    @IdRes
    private static int getSelectedID(String type) {
        switch (type) {
            case "ud":
            case "ud_spin":
                return R.id.magaz_sel_ud;
            case "cat":
                return R.id.magaz_sel_cat;
            case "les":
                return R.id.magaz_sel_leska;
            case "cruk":
            case "spin":
                return R.id.magaz_sel_cruk;
            case "nazh":
                return R.id.magaz_sel_nazh;
            case "prikorm":
                return R.id.magaz_sel_prikorm;
            case "money":
                return R.id.magaz_sel_bank;
            case "misc":
                return R.id.magaz_sel_misc;
        }
        return 0;
    }
}
