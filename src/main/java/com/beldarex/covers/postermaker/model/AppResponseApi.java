/*
 * Maps the JSON answer of the add-purchase call, of which only the status string is kept.
 */
package com.beldarex.covers.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of add_app_purchase.
 */
public class AppResponseApi {
    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
