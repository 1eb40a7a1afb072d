package com.beldarex.covers.postermaker.listener;

import android.view.View;

/**
 * TrendingFragment uses position as an index into its trendingList.
 */
public interface ViewClickListener {
  void onItemClick(View v, int position);
}
