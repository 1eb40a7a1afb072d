/*
 * Builds its items in the constructor by inflating the bottom_navigation menu into a MenuBuilder
 * and making one BottomNavigationItemView per menu item, each with equal weight. The items and
 * itemViews lists stay index-aligned, and select relies on that to re-check and redraw every item.
 * The first item starts checked; a listener set later hears only taps, not that initial choice.
 */
package com.beldarex.covers.postermaker.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import com.beldarex.covers.postermaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's bottom bar: one item per entry of the bottom_navigation menu, with the action
 * view (holding button_add) in the middle. Tapping an item checks it and tells the listener.
 */
public class BottomNavigationBar extends LinearLayout {
    private final List<BottomNavigationItemView> itemViews = new ArrayList<>();
    private final List<MenuItem> items = new ArrayList<>();
    private final View actionView;
    private OnItemSelectedListener listener;

    @SuppressLint("RestrictedApi")
    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Menu menu = new MenuBuilder(context);
        new androidx.appcompat.view.SupportMenuInflater(context).inflate(R.menu.bottom_navigation, menu);
        ColorStateList colors = ContextCompat.getColorStateList(context, R.color.bottom_nav_item);
        actionView = LayoutInflater.from(context).inflate(R.layout.bottom_navigation_action, this, false);
        for (int i = 0; i < menu.size(); i++) {
            // The action view is inserted before item size/2. With 4 items it lands between the
            // second and third; with 5 it lands before the third, leaving two items on its left
            // and three on its right. With an empty menu it is never added.
            if (i == menu.size() / 2) {
                addView(actionView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            MenuItem item = menu.getItem(i);
            item.setCheckable(true).setChecked(i == 0);
            BottomNavigationItemView itemView = new BottomNavigationItemView(context);
            itemView.setItemPosition(i);
            itemView.setIconTint(colors);
            itemView.setTextColor(colors);
            // The label gap dimension is applied as each item's top padding.
            itemView.setItemPaddingTop(getResources().getDimensionPixelSize(R.dimen.bottom_nav_label_gap));
            itemView.initialize(item);
            itemView.setOnClickListener(v -> select(item));
            items.add(item);
            itemViews.add(itemView);
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void select(MenuItem selected) {
        for (int i = 0; i < items.size(); i++) {
            // Items are compared by reference, so only the tapped MenuItem ends up checked, and
            // initialize redraws each view from its item's new state.
            items.get(i).setChecked(items.get(i) == selected);
            itemViews.get(i).initialize(items.get(i));
        }
        // The listener may be null; a tap before one is set still updates the checked state.
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }

    public void setOnNavigationItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getActionView() {
        return actionView;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }
}
