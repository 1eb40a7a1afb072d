/*
 * Loads the sticker categories from the server and shows them as a vertical list of rows, one per
 * category, then passes picks to the host activity. onCreateView queues a request to the "sticker"
 * endpoint. The response is parsed with Gson into MainBG categories, and each non-empty category
 * becomes a Snap2 row after a leading "Personal" entry. A pick with an empty string passes that
 * category's images to onBackgroundsLoaded; any other pick goes to onSelected with code 34. While
 * the fragment is resumed, a "Refresh" broadcast that carries a "Refresh" extra redraws the first
 * row after 100 ms.
 */
package com.beldarex.covers.postermaker.activity.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.adapter.BackgroundSnapAdapter;
import com.beldarex.covers.postermaker.listener.BackgroundListener;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.DoneCallback;
import com.beldarex.covers.postermaker.model.BackgroundImage;
import com.beldarex.covers.postermaker.model.MainBG;
import com.beldarex.covers.postermaker.model.Snap2;
import com.beldarex.covers.postermaker.model.ThumbBG;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickerFragment extends Fragment {
    /**
     * Null until the first successful response; the refresh receiver checks for that before using
     * it.
     */
    public BackgroundSnapAdapter stickerAdapter;
    RecyclerView stickerList;
    BackgroundListener callbacks;
    public ArrayList<MainBG> mainBackgrounds;
    /**
     * Mixed list: index 0 is the "Personal" string and the remaining entries are Snap2 rows, so
     * the adapter must handle both kinds.
     */
    ArrayList<Object> stickerItems = new ArrayList();
    RefreshReceiver refreshReceiver;
    /**
     * Replaced with a new Handler for every broadcast received.
     */
    public Handler handler;
    /**
     * Stays visible until the request ends, then is hidden on success, parse failure or network
     * error.
     */
    public ProgressBar loadingView;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in onResume. Each onResume makes a new receiver, so
        // registration and unregistration must stay paired.
        getActivity().unregisterReceiver(this.refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshReceiver = new RefreshReceiver();
        // The filter matches only the "Refresh" action, and onReceive further requires a "Refresh"
        // extra before redrawing.
        getActivity().registerReceiver(this.refreshReceiver, new IntentFilter("Refresh"));
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_sticker_fragment, container, false);
        this.stickerList = (RecyclerView) view.findViewById(R.id.overlay_artwork);
        this.stickerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.stickerList.setHasFixedSize(true);
        // The host activity must implement BackgroundListener, or this cast throws.
        this.callbacks = (BackgroundListener) getActivity();
        this.loadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        // "sticker" is appended directly to the base with no separator added here.
        String api = AppSettings.getBase() + "sticker";
        // Every request sends device=1. On a network error or a response that can't be read the
        // failure is logged and the loading view hidden.
        MyApplicationClass.getSyncInstance().addToRequestQueue(new StringRequest(1, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    StickerFragment.this.mainBackgrounds = new Gson().fromJson(response.toString(), ThumbBG.class).getThumbnail_bg();
                    // Cleared first so a repeated response does not append the categories twice.
                    StickerFragment.this.stickerItems.clear();
                    StickerFragment.this.stickerItems.add("Personal");
                    for (int i = 0; i < StickerFragment.this.mainBackgrounds.size(); i++) {
                        // Categories with empty lists get no row. Example: categories with 5, 0
                        // and 2 items give the list "Personal" plus two rows.
                        if (StickerFragment.this.mainBackgrounds.get(i).getCategory_list().size() != 0) {
                            Snap2 bgImages = new Snap2(1, StickerFragment.this.mainBackgrounds.get(i).getCategory_name(), StickerFragment.this.mainBackgrounds.get(i).getCategory_list(), StickerFragment.this.mainBackgrounds.get(i).getCategory_id(), "");
                            StickerFragment.this.stickerItems.add(bgImages);
                        }
                    }
                    // If parsing throws before this line, the catch below hides the loading view.
                    StickerFragment.this.loadingView.setVisibility(View.GONE);
                    StickerFragment.this.stickerAdapter = new BackgroundSnapAdapter(getActivity(), StickerFragment.this.stickerItems);
                    StickerFragment.this.stickerList.setAdapter(StickerFragment.this.stickerAdapter);

                    StickerFragment.this.stickerAdapter.setPickCallback(new Callback5<ArrayList<String>, ArrayList<BackgroundImage>, String, Activity, String>() {
                        @Override
                        public void accept(ArrayList<String> arrayList, ArrayList<BackgroundImage> backgrounds, String first, Activity activity, String second) {
                            // An empty first string means a whole category was chosen, so its
                            // images go to onBackgroundsLoaded at position 0. Otherwise the string
                            // is reported to onSelected with position 0.
                            if (first.equals("")) {
                                StickerFragment.this.callbacks.onBackgroundsLoaded(backgrounds, 0, second);
                            } else {
                                StickerFragment.this.callbacks.onSelected(0, 34, first, second);
                            }
                        }
                    });
                    StickerFragment.this.stickerAdapter.setAddCallback(new DoneCallback() {
                        @Override
                        public void onDone() {
                            // The adapter's add action reaches the host as onClear.
                            StickerFragment.this.callbacks.onClear();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    StickerFragment.this.loadingView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("StickerFragment", "Error: " + error.getMessage());
                StickerFragment.this.loadingView.setVisibility(View.GONE);
            }
        }) {
            // Request method 1 passed to StringRequest is Volley's POST, so these parameters are
            // sent as the form body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device", "1");
                return params;
            }
        });
        return view;
    }

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Receivers registered this way run onReceive on the main thread, so the new Handler
            // posts to that thread.
            StickerFragment.this.handler = new Handler();
            StickerFragment.this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The adapter check runs when the delayed task fires, so an adapter created
                    // within those 100 ms is still refreshed.
                    if (intent.hasExtra("Refresh") && StickerFragment.this.stickerAdapter != null) {
                        // Only row 0, the "Personal" entry, is redrawn; the category rows are left
                        // as they are.
                        StickerFragment.this.stickerAdapter.notifyItemChanged(0);
                    }
                }
            }, 100);
        }
    }
}
