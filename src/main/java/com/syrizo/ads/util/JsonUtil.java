package com.syrizo.ads.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * @return the value as a string, or "" when the key is absent
     */
    public static String getString(JSONObject obj, String key) {
        // Non-string values come back in text form, e.g. 5 as "5".
        return obj.optString(key, "");
    }

    /**
     * Copies defaults' value for key into in, only when in lacks the key and defaults has it.
     */
    public static void merge(JSONObject in, JSONObject defaults, String key) throws JSONException {
        if (!in.has(key) && defaults.has(key)) {
            // A key already present in in is kept, whatever its value.
            in.put(key, defaults.get(key));
        }
    }
}
