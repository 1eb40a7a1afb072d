/*
 * One page of category rows. total and last_page come from the same answer, so a pager can compare
 * the current page with last_page to know whether more pages remain.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * One page of category rows, with the paging counters.
 */
public class ThumbnailWithList {
    private ArrayList<ThumbnailDataList> data;
    private int total;
    private int last_page;

    public ArrayList<ThumbnailDataList> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public int getLast_page() {
        return last_page;
    }
}
