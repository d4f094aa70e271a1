package com.bralatia.tattoo.volley;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to object with Gson.
 */
public class GsonUtil {

    /** The object of the given class that json describes, or null when json is not such. */
    public static Object jsonToBean(String json, Class<?> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
