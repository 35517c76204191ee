/*
 * Shows one online tour's prizes, player counts and player list, and handles signing up for and
 * out of that tour. In stat mode, the tour and the finishing place come from intent extras, the
 * action row is hidden, and swipe refresh is turned off after loading. Otherwise the tour is
 * loaded through Auth, and then the player list and the server time are loaded. accept and cancel
 * check the player's registrations when called with a view, and take a completion path when the
 * view is null.
 */
package com.lorriza.truefishing

import android.app.Activity
import android.view.View

import com.lorriza.truefishing.classes.Settings
import com.lorriza.truefishing.web.Auth
import com.lorriza.truefishing.web.models.BaseTour
import com.lorriza.truefishing.web.models.OnlineTour
import com.lorriza.truefishing.web.models.TourPrize.Companion.addPrize
import com.lorriza.truefishing.util.postRefreshing

class ActOnlineTourDescription : BaseActServerTourDescription() {
    @JvmField
    var stat = false

    override fun onPostCreate() {
        setContentView(R.layout.ot_descr, R.drawable.online_tours_topic)
        // Stat mode takes the tour from the intent and returns early, which skips the button text
        // sizing.
        stat = intent.getBooleanExtra("stat", false)
        if (stat) {
            tour = intent.getSerializableExtra("tour") as OnlineTour?
            findViewById<View>(R.id.ll).visibility = View.GONE
            return
        }
        if (!landscape)
            setTextSize(R.id.accept, R.id.decline)
    }

    override suspend fun loadTour(id: Long): Result<BaseTour> = Auth.getTour(id)

    override suspend fun loadInfo() {
        srl.postRefreshing()
        // Uses the tour that is already set, or else loads one. If neither gives a tour, nothing
        // is filled in.
        val tour: OnlineTour = this.tour as OnlineTour? ?: (loadTour() as OnlineTour? ?: return)

        fillInfo(tour)
        tprizes.text = ""
        tprizes.addPrize(tour.first, R.string.tour_first_place)
        tprizes.addPrize(tour.second, R.string.tour_second_place)
        tprizes.addPrize(tour.third, R.string.tour_third_place)

        if (stat) {
            // A place of -1 means the extra is absent, and no place line is added.
            val place = intent.getIntExtra("place", -1)
            if (place != -1)
                tprizes.append("\n" + getString(R.string.tour_place, Gameplay.getPlace(this, place)))
        }

        tnumber.text = getString(R.string.tour_online_number, tour.curplayers)
        tnumber.append(getString(R.string.tour_online_required_number, tour.players))

        loadPlayers()
        if (stat) srl.isEnabled = false
        else loadServerTime()
    }

    override suspend fun loadPlayers() {
        val tour = this.tour as OnlineTour? ?: return
        srl.postRefreshing()

        // If getPlayers returns null the list is left as it is, but the refreshing indicator is
        // still cleared.
        Auth.getPlayers(tour.id)?.run {
            addPlayers(this)
        }

        srl.isRefreshing = false
    }

    override fun checkTourRegistration(id: Long): Boolean {
        // If the server reports the tour the player is registered for, the local registration is
        // ended. Returning true tells the caller the case was handled.
        if (props.onlineTour.id == id) {
            props.onlineTour.end()
            showToast(R.string.error_tour_cancelled)
            return true
        }
        return false
    }

    override fun accept(view: View?) {
        val tour = tour as OnlineTour? ?: return
        with(props) {
            // A null view stores the tour's start time in the player's registration, saves the
            // settings and defers to the base.
            if (view == null) {
                onlineTour.startTime = tour.startTime
                Settings.save(this@ActOnlineTourDescription)
                super.accept(null)
                return
            }
            val ownID = onlineTour.id
            when {
                ownID == tour.id -> showToast(R.string.tour_toast_already_signed_up)
                ownID == -1L -> {
                    val tourInfo = clanTour
                    // 20*60*1000 is 20 minutes in ms. Sign-up is allowed when there is no clan
                    // tour, or when this tour starts more than 20 minutes before it. For example,
                    // a tour starting 30 minutes before the clan tour passes, while one starting
                    // 10 minutes before is refused.
                    if (tourInfo.id == -1L || tour.startTime + 20 * 60 * 1000 < tourInfo.startTime) {
                        // A running tour (tourID not -1) is interrupted before registering for
                        // this tour's location.
                        if (tourID != -1) interruptTour()
                        register(tour.loc_id)
                    } else
                        showToast(R.string.tour_toast_already_signed_up_other)
                }
                else -> showToast(R.string.tour_toast_already_signed_up_other)
            }
        }
    }

    override fun cancel(view: View?) {
        val tour = tour as OnlineTour? ?: return
        with(props) {
            if (view == null) {
                // A null view reports RESULT_OK before deferring to the base.
                setResult(Activity.RESULT_OK)
                super.cancel(null)
                return
            }
            when {
                // A player who is not registered for this tour simply closes the screen. The
                // creator of the tour and anyone whose tour has started cannot sign out.
                onlineTour.id != tour.id -> finish()
                onlineTour.created_id == tour.id ->
                    showToast(R.string.tour_online_create_signout)
                isActive(onlineTour) -> showToast(R.string.tour_online_started)
                else -> showRegUnregDialog(false)
            }
        }
    }

    override fun showRegUnregDialog(reg: Boolean) {
        // Registering and unregistering go through the clan tour's dialog class.
        ActClanTourDescription.RegUnregClanTourDialog(this, reg).execute()
    }

    override fun addPlayers(players: List<String>) {
        if (tour == null) return
        // The count now comes from the fetched list, replacing the curplayers value shown by
        // loadInfo.
        tnumber.text = getString(R.string.tour_online_number, players.size)
        tnumber.append(getString(R.string.tour_online_required_number, (tour as OnlineTour).players))
        super.addPlayers(players)
    }
}
