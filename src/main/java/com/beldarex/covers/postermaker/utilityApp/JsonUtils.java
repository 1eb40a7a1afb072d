/*
 * Sends every parse through one shared Gson instance. The JSONObject overloads turn the object
 * back into text first, because Gson reads strings or readers, not org.json objects. Bad input in
 * the model parsers surfaces as Gson's exceptions. The status helper and the tag parser turn
 * missing or malformed parts into 0 or an empty list.
 */
package com.beldarex.covers.postermaker.utilityApp;

import com.beldarex.covers.postermaker.model.AppModel;
import com.beldarex.covers.postermaker.model.AppPurchaseResponseApi;
import com.beldarex.covers.postermaker.model.AppResponseApi;
import com.beldarex.covers.postermaker.model.AppUserListModel;
import com.beldarex.covers.postermaker.model.TrendingModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses the server's JSON answers into the app's models.
 */
public class JsonUtils {
    /**
     * Gson is safe to share across threads, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static AppUserListModel parseResponse(JSONObject object) {
        return parseResponse(object.toString());
    }

    public static AppUserListModel parseResponse(String json) {
        return gson.fromJson(json, AppUserListModel.class);
    }

    /** A status that is not a whole number counts as 0, a failure. */
    public static int getStatusCode(String status) {
        try {
            // " 200 " parses to 200 after trim. A null status makes trim throw
            // NullPointerException, which the RuntimeException catch also takes, so null gives 0
            // as well.
            return Integer.parseInt(status.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static AppPurchaseResponseApi parsePurchaseStatus(JSONObject object) {
        return gson.fromJson(object.toString(), AppPurchaseResponseApi.class);
    }

    public static AppResponseApi parseAppResponse(JSONObject object) {
        return gson.fromJson(object.toString(), AppResponseApi.class);
    }

    public static AppModel parseAppModel(String json) {
        return gson.fromJson(json, AppModel.class);
    }

    /** The tags under data.tags; none when they are missing. */
    public static ArrayList<TrendingModel> parseTrendingModels(JSONObject object) {
        JSONObject data = object.optJSONObject("data");
        // optString returns the tags value as text, so a JSON array comes back as its array text.
        // A missing data object or tags key falls back to "[]", which Gson reads as an empty list.
        ArrayList<TrendingModel> list = gson.fromJson(data == null ? "[]" : data.optString("tags", "[]"), new TypeToken<ArrayList<TrendingModel>>() {
        }.getType());
        // Gson returns null for a literal null or empty text, so this keeps the result non-null.
        return list == null ? new ArrayList<>() : list;
    }
}
