/*
 * Asks the ad service's config endpoint whether the request comes from the EEA, or from an unknown
 * region. doInBackground returns the raw response body, or null on any exception or an empty body.
 * onPostExecute then reads the boolean "is_request_in_eea_or_unknown" and passes it to the
 * listener's onCheck. A null body, or JSON without that boolean, goes to onRequestFailed instead,
 * so the listener always gets exactly one callback.
 */
package com.lorriza.truefishing.api.web;

import com.lorriza.truefishing.async.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEEAAsyncTask extends AsyncTask<Void, Void, String> {
    public final OnCheckEEAListener listener;

    public CheckEEAAsyncTask(OnCheckEEAListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(String data) {
        if (data == null) {
            listener.onRequestFailed();
        } else {
            try {
                JSONObject json = new JSONObject(data);
                boolean isEEA = json.getBoolean("is_request_in_eea_or_unknown");
                listener.onCheck(isEEA);
            } catch (JSONException err) {
                listener.onRequestFailed();
            }
        }
    }

    @Override
    public String doInBackground(Void... args) {
        String res;
        Request.Builder builder = new Request.Builder();
        builder.url("https://adservice.google.com/getconfig/pubvendors?es=2&plat=android&v=1.0.7&pubs=pub-0000000000000000");
        builder.method("GET", null);
        Request req = builder.build();

        // try-with-resources closes the response. A fresh OkHttpClient is built for every run.
        try (Response response = new OkHttpClient.Builder().build().newCall(req).execute()) {
            // OkHttp reports an unknown length as -1, so only a length of exactly 0 is treated as
            // empty. A body of unknown length is still read.
            ResponseBody body = response.body();
            // an empty body counts as a failed request
            res = body != null && body.contentLength() != 0 ? body.string() : null;
        } catch (Exception err) {
            res = null;
        }

        return res;
    }
}
