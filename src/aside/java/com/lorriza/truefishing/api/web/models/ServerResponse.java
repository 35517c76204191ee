/*
 * Pairs an HTTP status code with the parsed JSON body. Parsing failures are folded into a 503, and
 * the body is only exposed while the code is 200.
 */
package com.lorriza.truefishing.api.web.models;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerResponse {

	public final int code;
	public final Object json;

	public ServerResponse(int code, String str) {
		Object json = null;
		try {
			// A null body leaves json null and keeps the given code.
			if (str != null) json = new JSONTokener(str).nextValue();

			// A bare JSON string is rejected, which sends it to the catch block like any other
			// parse error.
			if (json instanceof String)
				throw new ClassCastException();
		} catch (Exception err) {
			json = null;
			// Any parse failure turns the response into 503, so unavailable() reports it.
			code = 503;
		}

		this.code = code;
		this.json = json;
	}

	public boolean isOK() {
		return code == 200;
	}

	public boolean unavailable() {
		return code == 503;
	}

	public JSONObject asObject() {
		// The caller must know the body's shape, since the cast throws if the JSON is an array.
		return isOK() ? (JSONObject) json : null;
	}

	public JSONArray asArray() {
		return isOK() ? (JSONArray) json : null;
	}
}
