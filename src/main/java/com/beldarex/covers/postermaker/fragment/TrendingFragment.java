/*
 * Shows trending search keywords in a three-column grid, and a tap opens a search for that
 * keyword. onCreateView registers for ad events and calls fetchTrending; when the response status
 * maps to 1, populateList builds trendingList and a new adapter. For users with ads enabled, a
 * basic subscription and a non-null first native ad, an ad row goes in before items 6, 12, 18 and
 * so on. When native ads become ready later, event code 1 rebuilds the adapter's rows with the
 * same rule after a delay. nativeAdCounter is shared by both builds, so ad post ids keep cycling
 * across rebuilds.
 */
package com.beldarex.covers.postermaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.TrendingCategoryActivity;
import com.beldarex.covers.postermaker.activity.event.EventListener;
import com.beldarex.covers.postermaker.activity.event.EventNotifier;
import com.beldarex.covers.postermaker.adapter2.TrendingAdapter;
import com.beldarex.covers.postermaker.listener.ViewClickListener;
import com.beldarex.covers.postermaker.model.TrendingModel;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.JsonUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrendingFragment extends BaseFragment implements EventListener {


  public static final String TAG = TrendingFragment.class.getSimpleName();

  RecyclerView recyclerView;
  GridLayoutManager layoutManager;
  TrendingAdapter adapter;
  ArrayList<TrendingModel> trendingList = new ArrayList<TrendingModel>();
  ProgressBar progressBar;
  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * Starts at -1 so that the first getNextAdIndex call yields 0.
   */
  public int nativeAdCounter = -1;

  private void loadAds() {
    // Subscribes this fragment to channel 4, whose codes arrive in onEvent.
    EventNotifier.getInstance().getChannel(4).register(this, 1000);
  }

  public TrendingFragment() {
  }


  public void fetchTrending() {
    // The progress bar stays visible until a response or an error arrives, and both paths hide it.
    progressBar.setVisibility(View.VISIBLE);

    String url = AppSettings.getBase() + "tranding";
    MyApplicationClass application = MyApplicationClass.getSyncInstance();
    // Method 1 is Volley's POST, and the request joins the application-wide queue.
    StringRequest jsonObjectRequest = new StringRequest(1,
        url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        Log.e("Trending: ", response + "");
        progressBar.setVisibility(View.GONE);
        try {
          // Only a status that maps to 1 fills the list. Any other status leaves the grid as it
          // was with no message, and parse errors are only logged.
          int ret = JsonUtils.getStatusCode(JsonUtils.parseResponse(response).getStatus());
          if (ret == 1) {
            populateList(response);
          }
        } catch (Throwable e) {
          Log.e("Trending: ", "Error: " + e.getMessage());
        }

      }
    }, new Response.ErrorListener() {


      @Override
      public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);

        Log.e("Trending: ", "Error: " + error.getMessage());
      }
    }) {


      @Override
      protected Map<String, String> getParams() {
        // Sends an empty form body.
        HashMap headers = new HashMap();
        return headers;
      }
    };

    application.addToRequestQueue(jsonObjectRequest);
  }


  /**
   * Returns null unless an ad is pending and native ads exist, so an ad row can carry a null ad.
   * Otherwise it picks the ad at the application's next rotation index.
   */
  public Object getNativeAd() {
    NativeAd resp = null;

    if (MyApplicationClass.getInstance().adPending && MyApplicationClass.getInstance()
        .hasNativeAds()) {
      resp = MyApplicationClass.getInstance().getNativeAds()
          .get(MyApplicationClass.getInstance().nextRotationIndex());
    }

    return resp;
  }

  /**
   * Cycles from 0 to adFrequency-1: with adFrequency 3, calls return 0, 1, 2, 0, 1 and so on. The
   * result becomes the ad row's postId.
   */
  public int getNextAdIndex() {
    nativeAdCounter++;
    if (nativeAdCounter >= MyApplicationClass.adFrequency) {
      nativeAdCounter = 0;
    }
    Log.d("getNextCount", nativeAdCounter + " " + MyApplicationClass.adFrequency);
    return nativeAdCounter;
  }

  // Opens the search results for a tag
  public void openSearch(String searchText) {
    // The keyword travels as the searchKey extra. An interstitial is shown first only when one is
    // loaded and the application's counter allows it.
    Intent it1 = new Intent(requireActivity(), TrendingCategoryActivity.class);
    it1.putExtra("searchKey", searchText);
    if (MyApplicationClass.getInstance().isInterstitialLoaded() && MyApplicationClass.getInstance()
        .shouldShowAdCounter()) {
      MyApplicationClass.getInstance().startActivityWithAd(requireActivity(), it1, false);
    } else {
      startActivity(it1);
    }
  }

  // Builds the list, inserting a native ad before every sixth item
  public void populateList(String jsonStr) {
    try {
      ArrayList<TrendingModel> searchList;

      JSONObject obj = new JSONObject(jsonStr);
      searchList = JsonUtils.parseTrendingModels(obj);
      // A recreated view fetches again; the list starts empty each time.
      trendingList.clear();

      // The subscription check ignores case, so Basic or BASIC also get ad rows. Every other
      // branch copies the parsed list unchanged.
      if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription()
          .equalsIgnoreCase("basic")) {
        if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0) {
          List<NativeAd> nlist = MyApplicationClass.getInstance().getNativeAds();
          if (nlist.get(0) != null) {
            for (int x = 0; x < searchList.size(); x++) {

              // Trace with 14 items: at x=6 and x=12 an ad row goes in before the item, giving 16
              // rows. x=0 adds no ad, so the list never starts with one.
              if (x % 6 == 0) {
                if (x != 0) {
                  TrendingModel project = new TrendingModel();
                  String postId = getNextAdIndex() + "";
                  project.setPostId(postId);
                  project.setNativeAd(true);
                  project.setNativeAdG(getNativeAd());
                  trendingList.add(project);
                }
                Log.e("Update: ", "data");
              }
              trendingList.add(searchList.get(x));
            }
          } else {
            trendingList.addAll(searchList);
          }
        } else {
          trendingList.addAll(searchList);
        }
      } else {
        trendingList.addAll(searchList);
      }
      adapter = new TrendingAdapter(requireActivity(), trendingList, new ViewClickListener() {
        @Override
        public void onItemClick(View view, int position) {

          // Log the tag and open its search
          Bundle bundle = new Bundle();
          bundle.putString("Tags_Word", trendingList.get(position).getKeyword_name());
          mFirebaseAnalytics.logEvent("Tags", bundle);
          openSearch(trendingList.get(position).getKeyword_name());
        }
      });

      // Three columns; the span lookup decides which rows take the full width.
      layoutManager = new GridLayoutManager(requireActivity(), 3);
      recyclerView.setLayoutManager(layoutManager);
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

          // View type 1 takes one column and type 2 spans all three. Any other type throws
          // IllegalStateException during layout.
          int viewType = adapter.getItemViewType(position);

          switch (viewType) {
            case 1:
              return 1;
            case 2:
              return 3;
          }
          throw new IllegalStateException("internal error");
        }
      });
      recyclerView.setAdapter(adapter);

    } catch (Throwable t) {
      // Failures are only printed. If one occurs before setAdapter, the grid keeps its earlier
      // adapter, or has none.
      t.printStackTrace();
    }
  }


  @Override
  public int onEvent(int eventCode, Object status) {
    Log.e("Update: ", "eventNotify");
    switch (eventCode) {
      // Native ads are ready: rebuild the list with ad slots
      case 1:
        Log.e("Update: ", "Case");
        // runOnUiThread puts the work on the main thread, and that thread's looper then runs the
        // rebuild 500 ms later.
        requireActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {

            final Handler handler = new Handler(Looper.myLooper());

            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                try {
                  Log.e("Update: ", "eventNotify");
                  if (AppSettings.isAdEnabled() && AppSettings.getUserSubscription()
                      .equalsIgnoreCase("basic")) {
                    // A null adapter means populateList has not run yet, so the event is dropped.
                    // populateList adds ad rows itself if ads are ready by then.
                    if (adapter != null) {
                      Log.e("Update: ", "snapAdapter");
                      if (MyApplicationClass.getInstance().getNativeAds() != null && MyApplicationClass.getInstance().getNativeAds().size() > 0) {
                        List<NativeAd> nlist = MyApplicationClass.getInstance().getNativeAds();
                        if (nlist.get(0) != null) {

                          ArrayList<TrendingModel> tempList = new ArrayList<TrendingModel>();

                          // Rebuilds from the adapter's current items less their ad rows,
                          // using the same every-sixth-index rule as populateList.
                          List<TrendingModel> model = new ArrayList<TrendingModel>();
                          // Because old ad rows are dropped first, repeated events put ads at the
                          // same positions instead of stacking more.
                          for (TrendingModel item : adapter.getItems()) {
                            if (!item.getNativeAd()) model.add(item);
                          }

                          for (int x = 0; x < model.size(); x++) {
                            if (x % 6 == 0) {
                              if (x != 0) {
                                TrendingModel loadingNativeAdModel = new TrendingModel();

                                String postId = getNextAdIndex() + "";
                                loadingNativeAdModel.setPostId(postId);
                                loadingNativeAdModel.setNativeAd(true);
                                loadingNativeAdModel.setNativeAdG(getNativeAd());
                                tempList.add(loadingNativeAdModel);
                              }
                              Log.e("Update: ", "data");
                            }
                            tempList.add(model.get(x));
                          }
                          adapter.setItems(tempList);

                        }
                      }
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }, 500);
          }

        });

        return 2;
    }
    return 3;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_category, container, false);
    // Obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

    // Views must be found before fetchTrending runs, because it shows the progress bar at once.
    recyclerView = (RecyclerView) v.findViewById(R.id.recyclerCategory);
    progressBar = (ProgressBar) v.findViewById(R.id.loadingView);

    // Registration comes before the fetch. An ad event that fires before the list loads finds no
    // adapter and does nothing.
    loadAds();
    fetchTrending();
    return v;
  }
}
