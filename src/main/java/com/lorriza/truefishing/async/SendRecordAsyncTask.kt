/*
 * Sends one catch record to the server and reports the place it earned. doInBackground posts the
 * record's JSON and returns the "place" field, or -1 when the response has no object.
 * onPostExecute shows an error for -1 and shows nothing for 0. For any other place it writes the
 * result to the logs and may also show a toast.
 */
package com.lorriza.truefishing.async

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import com.lorriza.truefishing.App
import com.lorriza.truefishing.GameEngine
import com.lorriza.truefishing.R
import com.lorriza.truefishing.web.models.Record
import com.lorriza.truefishing.util.HTML
import com.lorriza.truefishing.util.showLongToast
import com.lorriza.truefishing.util.showShortToast
import com.lorriza.truefishing.util.write
import com.lorriza.truefishing.web.WebEngine
import com.lorriza.truefishing.util.Logger
import kotlinx.coroutines.runBlocking

@SuppressLint("StaticFieldLeak")
class SendRecordAsyncTask(private val record: Record) : AsyncTask<Unit, Unit, Any>() {
    @WorkerThread
    override fun doInBackground(vararg params: Unit): Any {
        val response = runBlocking { WebEngine.getResponse("records/add", record.getJSONImpl()) }
        // The response is handled before it is read, so anything handle does happens even when no
        // place comes back.
        WebEngine.handle(response, 0)

        val answer = response.asObject()

        // optInt gives 0 when "place" is missing, so a reply without a place shows nothing, while
        // no reply object at all gives -1.
        return answer?.optInt("place") ?: -1
    }

    override fun onPostExecute(o: Any?) {
        val place = (o as Number).toInt()

        if (place != 0) {
            val con = App.getContext()

            if (place == -1)
                con.showShortToast(R.string.records_send_error)
            else {
                val weight = GameEngine.getWeight(con, record.weight)
                val strplace = place.toString()
                val props = GameEngine.getInstance()

                // A toast is shown only when TC is null or botfishestype is "log".
                if (props.TC == null || props.botfishestype == "log")
                    con.showLongToast(
                        con.getString(R.string.loc_logtext_records, strplace, record.fish, weight), true)

                val s = con.getString(
                    R.string.loc_logtext_records,
                    HTML.font(strplace, "aqua"), record.fish,
                    HTML.font(weight, "aqua")
                ) + "<br/>"

                // Every placed record goes to the general log, and it is also written to the tour
                // log while TC is set or a tour is active.
                write(s, Logger.LogType.GENERAL)
                if (props.TC != null || props.onlineTour.isActive)
                    write(s, Logger.LogType.TOUR)
            }
        }
    }
}
