/*
 * Shows one clan tournament and handles signing up and signing out. The tour comes from the "tour"
 * intent extra, or from loadTour when that extra is absent. loadInfo fills the info, player counts
 * and server time, and refetches players only for a tour taken from the intent. accept and cancel
 * with a real view run their checks and then start RegUnregClanTourDialog. On success, that dialog
 * calls them back with a null view, which takes the finishing path. The dialog class also serves
 * online tours and picks Auth or OnlineAuth by classId.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lorriza.truefishing.dialogs.ProgressDialogTask
import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.OnlineAuth
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.ClanTour
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.util.postRefreshing

class ActClanTourDescription : BaseActServerTourDescription()
{

    override val landscape get() = true

    override fun onPostCreate()
    {
        help_type = "clan"
        help_index = 4

        setContentView(R.layout.clan_tour_descr, R.drawable.clan_tours_topic)

        // A null extra leaves loading the tour to loadInfo.
        tour = intent.getSerializableExtra("tour") as ClanTour?
    }

    override suspend fun loadInfo()
    {
        srl.postRefreshing()
        // Set only when the tour had to be loaded here; such a tour skips loadPlayers.
        var loadInfo = false
        var tour = tour as ClanTour?
        if (tour == null)
        {
            tour = loadTour() as ClanTour?
            loadInfo = true
            srl.isRefreshing = false
        }
        if (tour == null)
            return
        fillInfo(tour)
        addPlayers(tour)
        loadServerTime()
        if (loadInfo) return
        loadPlayers()
    }

    /**
     * A missing clan sends clan id 0.
     */
    override suspend fun loadTour(id: Long) = Auth.getTour(id, props.clan?.id ?: 0)

    override suspend fun loadPlayers()
    {
        val tour = tour as ClanTour? ?: return
        val clan = props.clan ?: return
        val list = Auth.getTourPlayers(tour.id, clan.id)
        if (list != null)
        {
            tour.playersInfo = list
            addPlayers(tour)
        }
        // The indicator is cleared even when the list is null, but not when the tour or clan is
        // missing.
        srl.isRefreshing = false
    }

    override fun showRegUnregDialog(register: Boolean) {
        RegUnregClanTourDialog(this, register).execute()
    }

    class RegUnregClanTourDialog : ProgressDialogTask<Any?>
    {

        private val description: BaseActServerTourDescription
        val tour: BaseTour
        private val isRegistering: Boolean
        val info: TourInfo
        // 0 for clan tours, 1 for online tours
        private var classId: Byte = 0
        var register: Boolean = false

        /**
         * Requires descr.tour to be set, or the !! throws. Only the two secondary constructors
         * copy the flag into register, which doInBackground reads.
         */
        constructor(descr: BaseActServerTourDescription, register: Boolean, i: TourInfo) : super(descr, R.string.please_wait,
            if (register) R.string.tour_online_register else R.string.tour_online_unregister)
        {
            description = descr
            isRegistering = register
            info = i
            tour = descr.tour!!
        }
        constructor(description: ActOnlineTourDescription, register: Boolean) :
                this(description, register, description.props.onlineTour) {
            classId = 1
            this.register = register
        }
        constructor(description: ActClanTourDescription, register: Boolean) :
                this(description, register, description.props.clanTour) {
            classId = 0
            this.register = register
        }

        override suspend fun doInBackground() =
            when(classId.toInt()) {
                // classId 0 goes through Auth with a ClanTour; any other value goes through
                // OnlineAuth with an OnlineTour, and the cast fails if the tour is of the other
                // kind.
                0 -> if (register) Auth.register((tour as ClanTour).id) else Auth.unregister((tour as ClanTour).id)
                else -> if (register) OnlineAuth.register((tour as OnlineTour).id) else OnlineAuth.unregister((tour as OnlineTour).id)
            }

        override fun onPostExecute(obj: Any?)
        {
            // A false result leaves the shared info and the screen unchanged.
            if (!(obj as Boolean))
                return

            if (isRegistering)
            {
                // Copies the tour into the shared TourInfo so it counts as joined, then finishes
                // through accept(null).
                info.id = tour.id
                info.type = tour.type
                info.loc_id = tour.loc_id
                info.weight = tour.tweight
                description.setResult(Activity.RESULT_OK)
                description.accept(null)
            }
            else
            {
                // Ends the shared info and finishes through cancel(null).
                info.end()
                description.cancel(null)
            }
        }
    }

    override fun accept(view: View?)
    {
        val tour = tour as ClanTour? ?: return
        // A null view is the callback after a successful registration, so it saves the start time
        // to Settings and closes.
        if (view == null)
        {
            props.clanTour.startTime = tour.startTime
            Settings.save(this)
            super.accept(null)
            return
        }
        val tour_id = props.clanTour.id
        if (tour.id == tour_id)
        {
            showToast(R.string.tour_toast_already_signed_up)
            return
        }

        // -1 means the player has joined no clan tour yet.
        if (tour_id == -1L)
        {
            val prev_id = props.onlineTour.id
            // 1200000 ms is 20 minutes: a clan tour at 10:00 reaches 10:20, which is at or past an
            // online tour at 10:15, so joining is refused.
            if (prev_id != -1L && tour.startTime + 1200000L >= props.onlineTour.startTime)
            {
                showToast(R.string.tour_toast_already_signed_up_other)
                return
            }
            // The tour is full once the own-side count equals the player limit.
            if (tour.playersInfo.my.size == tour.players)
            {
                showToast(R.string.clan_tour_full)
                return
            }
            if (props.clan!!.players < tour.players)
            {
                showLongToast(getString(R.string.clan_tour_not_enough_players, tour.players))
                finish()
                return
            }

            // A pending props.tourID is reset to -1 and props.TC cancelled before registering.
            if (props.tourID != -1)
            {
                props.tourID = -1
                props.TC?.cancel()
            }
            register(tour.loc_id)
        }
        else
            showToast(R.string.tour_toast_already_signed_up_other)
    }

    override fun cancel(view: View?)
    {
        val tour = tour ?: return
        // A null view is the callback after a successful sign-out, so it only reports RESULT_OK
        // and closes.
        if (view == null)
        {
            setResult(Activity.RESULT_OK)
            super.cancel(null)
            return
        }
        run {
            tour as ClanTour
            // Viewing a tour other than the joined one just closes the screen; its creator and its
            // last own player cannot sign out.
            if (props.clanTour.id != tour.id)
            {
                finish()
                return
            }
            if (props.clanTour.created_id == tour.id)
            {
                showToast(R.string.tour_online_create_signout)
                return
            }
            if (tour.playersInfo.my.size == 1)
            {
                showToast(R.string.clan_tour_unregister_error)
                return
            }
        }
        // Sign-out is also refused once the joined tour is active.
        if (props.isActive(props.clanTour))
        {
            showToast(R.string.tour_online_started)
            return
        }
        showRegUnregDialog(false)
    }

    private fun addPlayers(tour: ClanTour)
    {
        tnumber.text = getString(R.string.clan_tour_my_number, tour.playersInfo.my.size, tour.players)
        // An other value of -1 shows the no-opponent text; otherwise it shows the opponent count
        // against the player limit.
        findViewById<TextView>(R.id.opponent_number).text = if (tour.playersInfo.other == -1) getString(R.string.clan_tour_opponent_no) else
            getString(R.string.clan_tour_opponent_number, tour.playersInfo.other, tour.players)
        addPlayers(tour.playersInfo.my)
    }
}
