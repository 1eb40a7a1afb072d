/*
 * Shows a three-column grid of background images passed in through arguments, and on a tap
 * downloads the chosen image, saves it as a PNG and hands its path to the host activity.
 * newInstance stores the list and title, onCreateView reads them and sets the host's title, and
 * setupRecycler wires the adapter's tap callback. That callback shows a non-cancelable loading
 * dialog, fetches the image with Volley and writes it into the folder from getCacheFolder. It then
 * calls SelectionListener.onSelected with code 104 and the saved file path.
 */
package com.beldarex.covers.postermaker.activity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.adapter.MoreBackgroundAdapter;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.SelectionListener;
import com.beldarex.covers.postermaker.model.BackgroundImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MoreBackgroundFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<BackgroundImage> imageList;
    SelectionListener callback;
    MoreBackgroundAdapter adapter;
    private GridLayoutManager layoutManager;
    String title;

    /**
     * Create instances through this factory: onCreateView reads "data" and "title" from the
     * arguments, so an instance without them fails there.
     */
    public static MoreBackgroundFragment newInstance(ArrayList<BackgroundImage> model, String imageName) {
        MoreBackgroundFragment f = new MoreBackgroundFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("data", model);
        b.putString("title", imageName);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.more_background_activity_fragment, container, false);

        recyclerView = root.findViewById(R.id.overlay_artwork);
        // The object returned by getActivity() must implement SelectionListener and be a CoverEditActivity,
        // or these casts throw ClassCastException.
        callback = (SelectionListener) getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        imageList = getArguments().getParcelableArrayList("data");
        ((CoverEditActivity) getActivity()).setTitleText(getArguments().getString("title"));
        title = getArguments().getString("title");
        setupRecycler();
        return root;
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(this.getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same list read from the arguments, along with the title it passes
        // back on each tap.
        adapter = new MoreBackgroundAdapter(this.getActivity(), imageList, title);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {
            @Override
            public void accept(ArrayList<String> pathList, final Integer position, String url, final Activity activity, final String title) {
                Log.e("data", "==" + url);
                final Dialog dialog = new Dialog(getContext());
                styleLoadingDialog(dialog);
                // The user cannot dismiss the dialog, so it closes only through the success or
                // error listener, both of which dismiss it.
                dialog.setCancelable(false);
                dialog.show();
                final File file = getCacheFolder(getContext());
                // Width and height limits of 0 make Volley decode the image at full size, and a
                // null config leaves BitmapFactory's default.
                ImageRequest request = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                try {
                                    // Dismissed before writing, so a failed write still closes the
                                    // dialog and then shows only the error toast.
                                    dialog.dismiss();
                                    File myPath = null;

                                    FileOutputStream fos = null;
                                    try {
                                        File dir = file;
                                        // The same file name is used for every download, so each
                                        // selection overwrites the previous file in that folder.
                                        myPath = new File(dir, "localFileName" + ".png");
                                        fos = new FileOutputStream(myPath);
                                        // PNG is lossless, so the quality value 100 is ignored for
                                        // this format.
                                        response.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        fos.flush();
                                        fos.close();
                                        try {
                                            // Code 104 and the absolute path go to the host. A
                                            // NullPointerException thrown from the call is only
                                            // printed.
                                            callback.onSelected(position, 104, myPath.getAbsolutePath(), title);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (
                                        Exception e) {
                                    // Anything else thrown while the bitmap is handled is only
                                    // printed.
                                    e.printStackTrace();

                                }
                            }
                        }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
                // Queued on the shared request queue; the listeners above run when Volley delivers
                // the result.
                MyApplicationClass.getSyncInstance().getRequestQueue().add(request);
            }
        });
    }

    /**
     * Prefers a "cachefolder" directory at the root of external storage when that storage is
     * mounted, creating it if needed. If storage is not mounted or the directory still does not
     * exist, it falls back to the app's internal cache directory.
     */
    public File getCacheFolder(Context context) {
        File f = null;
        //check if external storage exists
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extStore = Environment.getExternalStorageDirectory().toString();
            f = new File(extStore, "cachefolder");
            if (!f.isDirectory())
                f.mkdirs();
        }
        if (f == null || !f.isDirectory()) {
            f = context.getCacheDir();
        }
        return f;
    }

    public void styleLoadingDialog(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        // The window wraps the layout and sits centered, and the transparent background leaves
        // only the layout's own drawing visible.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
