/*
 * Helpers that turn the data element of a server answer into a boolean, a string or a Gson-mapped
 * object. Each one treats a missing element as its own default value.
 */
package com.vellenia.net.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Reads the data part of an answer.
 */
public class ReBean {

    /**
     * One shared Gson is used for every getBean call; it keeps no per-call state.
     */
    private static final Gson GSON = new Gson();

    /**
     * Only an explicit false (the JSON boolean, or the string "false") reads false; a missing or
     * other value reads true, so BaseApplication's product check stops the app only when the server
     * says so.
     */
    public static boolean getBoolean(JsonElement je) {
        if (je == null || !je.isJsonPrimitive()) {
            return true;
        }
        JsonPrimitive p = je.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        // The match ignores case, so the string "FALSE" reads false, but "0" or "no" reads true.
        return !"false".equalsIgnoreCase(p.getAsString());
    }

    /** The string value, the JSON text of an object or array, or null when there is no data. */
    public static String getString(JsonElement je) {
        if (je == null || je.isJsonNull()) {
            return null;
        }
        // A number such as 5 gives "5", while an object gives its JSON text, for example {"a":1}.
        return je.isJsonPrimitive() ? je.getAsString() : je.toString();
    }

    public static <T> T getBean(JsonElement je, Class<T> clazz) {
        if (je == null || je.isJsonNull()) {
            return null;
        }
        // A JSON null returns null before Gson runs, so the caller gets null and never an instance
        // with empty fields.
        return GSON.fromJson(je, clazz);
    }
}
