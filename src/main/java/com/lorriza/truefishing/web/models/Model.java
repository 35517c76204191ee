/*
 * getJson delegates to each implementer's getJSONImpl, which builds the JSON.
 */
package com.lorriza.truefishing.web.models;

import org.json.JSONObject;

public interface Model {
    default JSONObject getJson() {
        return getJSONImpl();
    }
    JSONObject getJSONImpl();
}
