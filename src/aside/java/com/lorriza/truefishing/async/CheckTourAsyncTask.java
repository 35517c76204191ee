/*
 * Asks the server whether a tour, or a clan tour when clan is set, is still valid, and updates the
 * local tour on the UI thread. A server that cannot be reached yields null, which leaves
 * everything unchanged.
 */
package com.lorriza.truefishing.async;

import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.gameplay.TourInfo;
import com.lorriza.truefishing.web.WebEngine;
import com.lorriza.truefishing.web.models.Clan;
import com.lorriza.truefishing.web.models.ServerResponse;

import okhttp3.MediaType;

public final class CheckTourAsyncTask extends AsyncTask {
    public final boolean clan;
    public final TourInfo tour;

    public CheckTourAsyncTask(TourInfo tourInfo, boolean z) {
        this.tour = tourInfo;
        this.clan = z;
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final Object doInBackground() {
        ServerResponse response;
        boolean z = this.clan;
        TourInfo tourInfo = this.tour;
        if (z) {
            MediaType mediaType = WebEngine.JSON;
            response = WebEngine.getResponse("clans/tours/" + tourInfo.id + "/check", null);
        } else {
            MediaType mediaType2 = WebEngine.JSON;
            response = WebEngine.getResponse("tours/" + tourInfo.id + "/check", null);
        }
        // Returning null lets onPostExecute tell a server that could not be reached apart from a
        // refusal.
        if (response.unavailable()) {
            return null;
        }
        return Boolean.valueOf(WebEngine.isOK(response));
    }

    @Override // com.lorriza.truefishing.async.AsyncTask
    public final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool == null) {
            return;
        }
        boolean booleanValue = bool.booleanValue();
        TourInfo tourInfo = this.tour;
        if (booleanValue) {
            // A valid tour counts as running only once more than 1200000 ms (20 minutes) have
            // passed since start_time; started at 0 and checked at 1300000, isTour becomes true.
            tourInfo.isTour = tourInfo.start_time + 1200000 < System.currentTimeMillis();
            return;
        }
        // A rejected tour is ended locally, and for a clan tour the clan's tour_id is reset to -1
        // when a clan is loaded.
        tourInfo.endTour();
        if (this.clan) {
            Clan clan = GameEngine.INSTANCE.clan;
            if (clan == null) {
                return;
            }
            clan.tour_id = -1L;
        }
    }
}
