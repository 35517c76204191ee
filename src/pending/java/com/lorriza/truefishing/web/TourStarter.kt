package com.lorriza.truefishing.web

import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.gameplay.TourInfo
import com.lorriza.truefishing.web.models.TourFish
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TourStarter(props: GameEngine, tour: TourInfo, clan: Boolean) {
    val props = props
    val tour = tour
    val clan = clan

    companion object {
        /**
         * Jobs launched here run on the main dispatcher, and nothing in this class cancels them.
         */
        @JvmField
        val scope = MainScope()

        /**
         * Returns immediately; the send runs later on scope, and its result is not returned.
         */
        fun sendTourFish(fish: TourFish, clan: Boolean) {
            scope.launch {
                if (clan) {
                    ClanAuth.sendFish(fish)
                } else {
                    Auth.sendFish(fish)
                }
            }
        }

        fun checkTour(tour: TourInfo, clan: Boolean) {
            scope.launch {
                val id = tour.id
                val b: Boolean?
                if (clan) {
                    b = WebEngine.getResult("clans/tours/" + id + "/check", null)
                } else {
                    b = WebEngine.getResult("tours/" + id + "/check", null)
                }

                // no answer from the server leaves the tour untouched
                b?.let { if (b) {
                        tour.isActive = tour.ended(System.currentTimeMillis())
                    } else {
                        tour.end()
                        // Only clan tours reset the clan's stored tour id, and only when the
                        // server answers false.
                        if (clan) GameEngine.clan?.tour_id = -1L
                    }
                }
            }
        }
    }
}
