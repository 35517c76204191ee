/*
 * Builds a clan tournament from a landscape form of spinners and submits it. onPostCreate wires
 * the type, location, fish, rod type, player count and start-time spinners, with this activity as
 * the selection listener. setBeginTime turns the chosen time slot into start and shows its day and
 * month. onClick checks the choice against the active online tour, location availability and clan
 * size, then fills a ClanTour and passes it to the confirm dialog. CreateClanTourDialog sends the
 * tour through Auth.createTour and stores its start time when creation succeeds.
 */
package com.lorriza.truefishing

import android.view.View
import android.widget.TextView
import androidx.collection.MutableLongList
import com.lorriza.truefishing.gameplay.Cards
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.ClanTour
import com.lorriza.truefishing.widget.adapters.FishSpinnerAdapter
import com.lorriza.truefishing.widget.adapters.LocSpinnerAdapter
import com.lorriza.truefishing.widget.adapters.SpinnerAdapter
import com.lorriza.truefishing.widget.adapters.SyncDataAdapter
import java.util.GregorianCalendar
import com.lorriza.truefishing.util.postRefreshing

class ActClanTourCreate : BaseActTourCreate() {

    private var start: Long = 0
    /**
     * Fixed when the activity is constructed, so millisBeforeStart measures from creation time
     * rather than from the current moment.
     */
    private val loadingTime = System.currentTimeMillis()
    private lateinit var timeAdapter: SyncDataAdapter

    /**
     * Maps a type spinner position to a server tour type code, so position 5 gives type 8; the
     * order must match R.array.clan_tour_names.
     */
    private val tour_types = intArrayOf(1, 2, 3, 4, 5, 8, 9)
    override val landscape get() = true
    override val updateServerTime get() = false
    override val millisBeforeStart get() = start - loadingTime
    override val tourType get() = tour_types[type.selectedItemPosition]

    override fun onPostCreate()
    {
        help_type = "clan"
        help_index = 4

        setContentView(R.layout.clan_tour_create, R.drawable.clan_tours_topic)

        srl.setOnRefreshListener(this)
        srl.postRefreshing()

        fishAdapter = FishSpinnerAdapter(this)
        rodTypeAdapter = LocSpinnerAdapter(this, true)
        timeAdapter = SyncDataAdapter(this)

        rodType.adapter = rodTypeAdapter
        type.adapter = SpinnerAdapter(this, R.array.clan_tour_names)
        type.onItemSelectedListener = this
        type.setSelection(0)

        loc.adapter = LocSpinnerAdapter(this)
        loc.onItemSelectedListener = this
        loc.setSelection(0)

        fish.adapter = fishAdapter
        fish.onItemSelectedListener = this

        number.adapter = SpinnerAdapter(this, R.array.number_of_players)
        number.setSelection(0)

        time.adapter = timeAdapter
        time.onItemSelectedListener = this
        time.setSelection(0)
    }

    override fun setBeginTime()
    {
        // The cast assumes the adapter's data is a MutableLongList of epoch millis, indexed
        // directly by the selected position.
        start = (timeAdapter.data as MutableLongList)[time.selectedItemPosition]
        // The format string receives the same calendar twice, once for each placeholder.
        val calendar = GregorianCalendar().run { timeInMillis = start; this }
        findViewById<TextView>(R.id.date).text =
            getString(R.string.clan_tour_date_day_month, calendar, calendar)
        // Runs after start is updated, so anything the base class reads through millisBeforeStart
        // sees the new slot.
        super.setBeginTime()
    }

    override fun showCreateTourDialog(tour: BaseTour)
    {
        CreateClanTourDialog(tour as ClanTour).execute()
    }

    inner class CreateClanTourDialog(tour: ClanTour) :
        BaseActTourCreate.CreateTourDialog(this@ActClanTourCreate, tour, props.clanTour)
    {

        override suspend fun doInBackground() = Auth.createTour(tour as ClanTour)

        override fun onPostExecute(id: Long)
        {
            // Any id other than -1 counts as success; subtracting time_shift undoes the shift
            // added in onClick, so start 1000 with shift 50 is sent as 1050 and stored as 1000.
            if (id != -1L) props.clanTour.startTime = (tour as ClanTour).startTime - props.time_shift
            super.onPostExecute(id)
        }
    }

    override fun onClick(view: View)
    {
        if (isDialogOpened())
            return

        // Shifts the local selection into server time before it is checked and stored.
        val time = start + props.time_shift
        // Creation is refused while an active online tour has not ended by the new start time.
        if (props.onlineTour.isActive && !props.onlineTour.ended(time))
        {
            showLongToast(getString(R.string.clan_tour_start_time_error))
            return
        }

        val loc_id = Cards.order[loc.selectedItemPosition]
        if (isLocationUnavailable(loc_id))
        {
            showShortToast(getString(R.string.location_unavailable))
            return
        }

        val players = number.selectedItem.toString().toInt()
        // With no clan the count is 0, so every player number fails this check.
        if ((props.clan?.players ?: 0) < players)
        {
            showLongToast(getString(R.string.clan_tour_not_enough_players, players))
            return
        }

        val tour = ClanTour()
        // Starts with no opponent (-1) and no own players.
        tour.playersInfo = ClanTour.PlayersInfo(-1, emptyList())
        tour.type = tourType
        val fish_id = fishAdapter.getItemId(fish.selectedItemPosition).toInt()
        tour.fish_id = fish_id
        // Types 5 and 9 need a target weight; a null from getRandomWeight aborts without a dialog,
        // and the flag is true only for type 5.
        if (tour.type == 5 || tour.type == 9)
            tour.tweight = Gameplay.getRandomWeight(this, loc_id, fish_id, tour.type == 5) ?: return
        tour.loc_id = loc_id
        tour.rodtype = rodTypeAdapter.values[rodType.selectedItemPosition]
        tour.players = players
        tour.startTime = time
        showCreateTourConfirmDialog(tour)
    }
}
