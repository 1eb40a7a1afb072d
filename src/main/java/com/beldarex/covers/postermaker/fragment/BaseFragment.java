/*
 * Fetches the server's font list and downloads font files that are not yet stored, as a base for
 * other fragments. fetchFonts posts to the fonts endpoint, and ServerDataHandler stores the raw
 * JSON in preferences and replaces the shared HomeActivity.serverDataList with one parsed
 * ServerData entry. FontDownloadTask reads entry 0 of that shared list, so it finds fonts only
 * after a fetch has succeeded, and it calls downloadFont for each name missing from the font
 * folder. Downloads run asynchronously and report only through log lines.
 */
package com.beldarex.covers.postermaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.model.ServerData;
import com.beldarex.covers.postermaker.util.AppPrefs;
import com.beldarex.covers.postermaker.util.AppSettings;
import com.beldarex.covers.postermaker.utilityApp.AppStorage;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

  public AppPrefs storage;
  public Activity activity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // activity is set only for an Activity context. The preferences are taken either way.
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    storage = AppPrefs.getInstance();
  }

  // Hook for subclasses; does nothing by default
  public void onDataReady() {

  }

  // Downloads font to storage
  public void downloadFont(String url, String fileName, String rename) {
    // The second argument is the target directory and rename is the file name, which is how
    // FontDownloadTask passes them. Success and failure are only logged, and nothing is sent back
    // to the caller.
    AndroidNetworking.download(url, fileName, rename).build().startDownload(new DownloadListener() {
      @Override
      public void onError(ANError error) {
        Log.e("Font: ", "onError: " + rename);
      }

      @Override
      public void onDownloadComplete() {
        Log.e("Font: ", "onDownloadComplete: " + rename);
      }

    });
  }

  // Fetches the font list from the server
  public void fetchFonts() {
    AsyncHttpClient client = new AsyncHttpClient();
    client.setTimeout(20000);

    String urls = AppSettings.getBase() + "fonts";

    client.post(urls, null, new ServerDataHandler());
  }

  //Response Handler
  public class ServerDataHandler extends AsyncHttpResponseHandler {

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onFinish() {
      super.onFinish();
    }

    // Handle response
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      try {
        String jsonStr = new String(responseBody);
        storage.putString(PrefKeys.SERVER_DATA, jsonStr);
        // The list is replaced before parsing. If fromJson throws, the shared list is left empty
        // while preferences already hold the new string, and FontDownloadTask then stops at get(0)
        // inside its catch.
        HomeActivity.serverDataList = new ArrayList<>();
        ServerData serverData = new Gson().fromJson(jsonStr, ServerData.class);
        HomeActivity.serverDataList.add(serverData);
      } catch (Exception e) {
        e.printStackTrace();
      }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      Log.e("Error: ", "onFailure: " + error);
    }
  }

  // Downloads the listed fonts that are not stored yet
  public class FontDownloadTask extends AsyncTask<String, Void, String> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... url) {

      // Fonts live in a font subfolder of the app storage directory, which is created on first
      // use.
      File directory = new File(
          AppStorage.getStorageDir(requireContext()).getPath() + File.separator + "font/");
      if (!directory.exists()) {
        directory.mkdirs();
      }

      ArrayList<ServerData> data = HomeActivity.serverDataList;

      // A null list means no fetch has succeeded yet. An empty list throws
      // IndexOutOfBoundsException at get(0), and the catch below swallows it so the task still
      // returns.
      if (data != null) {
        try {
          if (data.get(0).getFonts() != null) {
            for (int i = 0; i < HomeActivity.serverDataList.get(0).getFonts().size(); i++) {
              String fontUrl = AppSettings.getFUrl() + HomeActivity.serverDataList.get(0)
                  .getFonts().get(i);
              String fileName = HomeActivity.serverDataList.get(0).getFonts()
                  .get(i);

              File file = new File(
                  directory.getPath() + "/" + HomeActivity.serverDataList.get(0)
                      .getFonts().get(i));
              // A name that resolves outside the font folder, such as ../x.ttf, is skipped and
              // never written.
              if (!isInsideDirectory(directory, file)) {
                Log.e("Font: ", "doInBackground: invalid font name " + fileName);
                continue;
              }
              if (file.exists()) {
                Log.e("Font: ",
                    "doInBackground: font exist " + file.getPath());
              } else {
                // This only starts the download; the loop moves on without waiting, so the task
                // can finish before any file arrives.
                downloadFont(fontUrl, directory.getPath(), fileName);
              }
            }
          }
        } catch (IndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }

      return "Executed";
    }

    private boolean isInsideDirectory(File directory, File file) {
      try {
        // The trailing separator stops a sibling such as font2/a.ttf from passing a prefix check
        // against font. Canonical paths resolve .. before comparing, and an IOException counts as
        // outside.
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
      } catch (IOException e) {
        return false;
      }
    }

    @Override
    public void onPostExecute(String result) {

    }

    @Override
    public void onProgressUpdate(Void... values) {

    }
  }


}
