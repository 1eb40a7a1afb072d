/*
 * Shows a three-column grid of images for the cover editor, filled from either a list of
 * BackgroundImage objects or a list of string paths passed in the fragment arguments. A factory
 * method stores one of the lists and a title in the argument Bundle. onCreateView reads them back,
 * sets the host activity's title and builds the adapter. When the adapter reports a pick, the
 * fragment passes the position, URL and tag to the host activity, with the fixed code 34. The host
 * must be a CoverEditActivity that also implements SelectionListener, or the casts in onCreateView
 * throw.
 */
package com.beldarex.covers.postermaker.activity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.adapter.BackStickerAdapter;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.SelectionListener;
import com.beldarex.covers.postermaker.model.BackgroundImage;

import java.util.ArrayList;

public class BackStickerFragment extends Fragment {

    ArrayList<BackgroundImage> backgrounds;
    ArrayList<String> stringData;
    RecyclerView recyclerView;
    BackStickerAdapter adapter;
    GridLayoutManager layoutManager;
    SelectionListener callbacks;
    String title;

    /**
     * Stores the list under "data" and leaves "data2" unset, so onCreateView reads null for the
     * string list and the adapter gets the image list.
     */
    public static BackStickerFragment newInstance(ArrayList<BackgroundImage> imgs, String title) {
        BackStickerFragment fragment = new BackStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", imgs);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the list under "data2", whose presence makes setupRecyclerView build a string-backed
     * adapter.
     */
    public static BackStickerFragment newInstanceWithStrings(ArrayList<String> imgs, String title) {
        BackStickerFragment fragment = new BackStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data2", imgs);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView() {
        // Both branches pass stringData. The only difference is that the image list is dropped
        // whenever string data is present.
        if (stringData == null) {
            adapter = new BackStickerAdapter(getActivity(), backgrounds, stringData, title);
        } else {
            adapter = new BackStickerAdapter(getActivity(), null, stringData, title);
        }
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {
            @Override
            public void accept(ArrayList<String> paths, Integer position, String url, Activity activity, String tag) {
                // Only position, url and tag reach the host; the path list and activity supplied
                // by the adapter are not used.
                callbacks.onSelected(position, 34, url, tag);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        //inflate ui
        View view = inflater.inflate(R.layout.main_back_sticker_fragment, container, false);
        recyclerView = view.findViewById(R.id.overlay_artwork);
        callbacks = (SelectionListener) getActivity();
        backgrounds = getArguments().getParcelableArrayList("data");
        stringData = getArguments().getStringArrayList("data2");
        ((CoverEditActivity) getActivity()).setTitleText(getArguments().getString("title"));
        title = getArguments().getString("title");

        setupRecyclerView();
        return view;
    }



}
