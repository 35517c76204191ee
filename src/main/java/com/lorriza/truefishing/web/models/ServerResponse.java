package com.lorriza.truefishing.web.models;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerResponse {
    public final int code;
    public final Object json;

    /** The response's code and JSON body; the caller closes the response. */
    public ServerResponse(Response response) {
        this(response.code(), response.body());
    }

    /** A reply without a body, e.g. 503 for a request that never got an answer. */
    public ServerResponse(int code) {
        this(code, null);
    }

    public ServerResponse(int code, ResponseBody body) {
        Object json = null;
        // A read or parse failure, or a body that parses to a bare string such as an HTML page,
        // becomes code 503 with no JSON. An unknown length (-1) is still read.
        try {
            if (body == null || body.contentLength() == 0) json = null;
            else json = new JSONTokener(body.string()).nextValue();
            if (json instanceof String)
                throw new ClassCastException("JSON expected, but got HTML");
        }
        catch (Exception e) { json = null; code = 503; }
        this.code = code;
        this.json = json;
    }

    public boolean isOK() { return code == 200; }
    public boolean unavailable() { return code == 503; }

    /**
     * Returns null unless the code is 200. The cast throws if the body is the other JSON kind.
     */
    public JSONObject asObject() {
        return isOK() ? (JSONObject) json : null;
    }
    public JSONArray asArray() {
        return isOK() ? (JSONArray) json : null;
    }
}
