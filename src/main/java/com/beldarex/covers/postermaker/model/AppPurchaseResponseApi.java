/*
 * Maps the JSON answer of the purchase-status call onto fields by their serialized names, a status
 * string and a data object holding the in_app_purchase flag.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of app_purchase_status: in_app_purchase is 0 for a basic user.
 */
public class AppPurchaseResponseApi {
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
        /**
         * When the key is missing, the int stays 0 and so reads as a basic user.
         */
        @SerializedName("in_app_purchase")
        @Expose
        private int in_app_purchase;

        public int getIn_app_purchase() {
            return in_app_purchase;
        }
    }
}
