package com.lanritra.basicprj.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a JSON array into a list of beans.
 */
public class JsonUtil {
    /**
     * @return a listClass (e.g. ArrayList) of elementClass, one per array entry
     * @throws JSONException when the text is not a JSON array
     */
    public static Object fromJson(String json, Class<?> listClass, Class<?> elementClass) throws JSONException {
        // Parsed only as a check: text that is not a JSON array throws JSONException here, before
        // Gson sees it.
        new JSONArray(json);
        return new Gson().fromJson(json, TypeToken.getParameterized(listClass, elementClass).getType());
    }
}
