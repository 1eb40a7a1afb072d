/*
 * Lists the child views of the editor's shared layer container as draggable rows and restacks
 * those views when the user reorders them. refreshLayers rebuilds layerViews from
 * CoverEditActivity.layerContainer, topmost child first, then recreates the adapter. It uses
 * dragListView and textLayout, which onCreateView sets, so it must run only after the view exists.
 * When a drag ends at a new position, the views are restacked to match the row order. Tapping the
 * frame slides the shared layer panel off-screen and then hides it.
 */
package com.beldarex.covers.postermaker.activity.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.beldarex.covers.postermaker.R;
import com.beldarex.covers.postermaker.activity.CoverEditActivity;
import com.beldarex.covers.postermaker.adapter.LayerListAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class LayerListFragment extends Fragment {

    private DragListView dragListView;

    /**
     * Static, so the last inflated view is kept beyond this fragment instance and replaced each
     * time onCreateView runs.
     */
    public static RelativeLayout textLayout;
    public static View hintView;

    private ArrayList<View> layerViewList = new ArrayList<>();
    /**
     * Each pair holds a view's index in the container at the last refresh, plus the view itself.
     * The adapter receives this same list, so a drag reorders it in place.
     */
    public ArrayList<Pair<Long, View>> layerViews = new ArrayList<>();

    private void setupDragList() {
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayerListAdapter itemAdapter = new LayerListAdapter(getActivity(), layerViews, R.layout.raw_layer_list_item, R.id.item_layout, false);
        dragListView.setAdapter(itemAdapter, true);
        dragListView.setCanDragHorizontally(false);
    }

    public void refreshLayers() {
        layerViewList.clear();
        layerViews.clear();
        // With no children the hint text is shown instead, and the adapter is still rebuilt over
        // the now-empty list.
        if (CoverEditActivity.layerContainer.getChildCount() != 0) {
            textLayout.setVisibility(RelativeLayout.GONE);

            //add views in reverse order
            for (int i = CoverEditActivity.layerContainer.getChildCount() - 1; i >= 0; i--) {
                // Child N-1 is drawn last and so is topmost; iterating backwards puts it first.
                // Example: children A, B, C give rows C (id 2), B (id 1), A (id 0).
                layerViews.add(new Pair(Long.valueOf(i), CoverEditActivity.layerContainer.getChildAt(i)));
                layerViewList.add(CoverEditActivity.layerContainer.getChildAt(i));
            }
        } else {
            textLayout.setVisibility(RelativeLayout.VISIBLE);
        }
        setupDragList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_list_layout, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.swipe_refresh_layout);

        dragListView = (DragListView) view.findViewById(R.id.drag_list_view);

        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int item_index) {
            }

            @Override
            public void onItemDragEnded(int item_source_position, int item_destination_position) {
                if (item_source_position != item_destination_position) {
                    // restack the views so their drawing order follows the list order
                    for (int i = layerViews.size() - 1; i >= 0; i--) {
                        // bringToFront moves a view to the end of the child order, so the final
                        // call, for row 0, puts that row on top. Example: rows B, C, A are raised
                        // in the order A, C, B, leaving B topmost.
                        layerViews.get(i).second.bringToFront();
                    }
                    CoverEditActivity.layerContainer.requestLayout();
                    CoverEditActivity.layerContainer.postInvalidate();
                }
            }
        });

        textLayout = (RelativeLayout) view.findViewById(R.id.lay_text);
        hintView = view.findViewById(R.id.HintView);

        RelativeLayout drag = (RelativeLayout) view.findViewById(R.id.lay_frame);
        drag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoverEditActivity.layerPanel.getVisibility() == View.VISIBLE) {

                    // Shifting left by the panel's right coordinate puts its right edge at x=0,
                    // fully out of view on the left.
                    CoverEditActivity.layerPanel.animate().translationX(-CoverEditActivity.layerPanel.getRight()).setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                    // The 200 ms delay equals the animation length, so the panel is marked GONE
                    // and the toggle shown only after the slide finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CoverEditActivity.layerPanel.setVisibility(View.GONE);
                            CoverEditActivity.layerPanelToggle.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        return view;
    }
}
