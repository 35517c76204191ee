/*
 * Posts a tour fish's JSON to tours/sendfish when run; the isOK result is discarded.
 */
package com.lorriza.truefishing.dialogs

import com.lorriza.truefishing.api.web.WebEngine
import com.lorriza.truefishing.api.web.models.TourFish

class TourFishSender(private val fish: TourFish): Runnable {
    override fun run() {
        WebEngine.isOK(WebEngine.getResponse("tours/sendfish", fish.getJSONImpl()))
    }
}
