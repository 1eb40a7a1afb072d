/*
 * Maps the JSON answer of the user call, a status string and a data object with the user id and a
 * list of AppData.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of app_user: a status and, on success, the user id with the app's settings.
 */
public class AppUserListModel {
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("user_id")
        @Expose
        private Integer userId;

        @SerializedName("app_list")
        @Expose
        private List<AppData> appList;

        public Integer getUserId() {
            return userId;
        }

        public List<AppData> getAppList() {
            return appList;
        }
    }
}
