/*
 * Shows a vertical three-column grid of BackgroundImage items passed in through the fragment
 * arguments, with a title handed to the adapter. newInstance packs the list under "data" and the
 * title under "title". onCreateView unpacks them, builds the grid, and passes each pick from the
 * adapter to the host activity's SelectionListener with the fixed code 1001. The host activity
 * must implement SelectionListener, or the cast in onCreateView throws.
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
import com.beldarex.covers.postermaker.adapter.MoreBackgroundAdapter;
import com.beldarex.covers.postermaker.listener.Callback5;
import com.beldarex.covers.postermaker.listener.SelectionListener;
import com.beldarex.covers.postermaker.model.BackgroundImage;

import java.util.ArrayList;

public class BackgroundListFragment extends Fragment {

    ArrayList<BackgroundImage> backgroundImages;
    RecyclerView imageGrid;
    MoreBackgroundAdapter adapter;
    SelectionListener callbacks;
    String title;

    public static BackgroundListFragment newInstance(ArrayList<BackgroundImage> imgs, String title) {
        BackgroundListFragment fragment = new BackgroundListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", imgs);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView() {
        adapter = new MoreBackgroundAdapter(getActivity(), backgroundImages, title);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        imageGrid.setLayoutManager(layoutManager);
        imageGrid.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        //inflate ui
        View view = inflater.inflate(R.layout.more_background_activity_fragment, container, false);
        imageGrid = view.findViewById(R.id.overlay_artwork);
        // Read once per view creation. The callback attached below looks up this field each time a
        // pick arrives.
        callbacks = (SelectionListener) getActivity();
        backgroundImages = getArguments().getParcelableArrayList("data");
        title = getArguments().getString("title");

        setupRecyclerView();
        // Attached after setupRecyclerView because the adapter is only created there; setting it
        // earlier would use a null adapter.
        adapter.setCallback(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {
            @Override
            public void accept(ArrayList<String> paths, Integer position, String url, Activity activity, String tag) {
                // The path list and activity supplied by the adapter are not passed on.
                callbacks.onSelected(position, 1001, url, tag);
            }
        });
        return view;
    }

}
