/*
 * Backs an auto-complete list with case-insensitive prefix filtering over a fixed list of strings.
 * The superclass starts with an empty list, so nothing is shown until the filter runs. Each filter
 * pass copies the source list, picks the matching items, and replaces the shown items with the
 * result. getView then writes each shown string into the configured text view.
 */
package com.beldarex.covers.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterableArrayAdapter extends ArrayAdapter<String> {
    private List<String> items;
    private int layoutResId;
    private int textViewResId;
    private LayoutInflater inflater;

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, new ArrayList<String>());
        this.layoutResId = resource;
        this.textViewResId = textViewResourceId;
        // Holds the full source list; the superclass only ever holds the current filtered subset.
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Suggestions are the items themselves, so the chosen string is put into the text
            // field unchanged.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Filtering runs on a worker thread, so it iterates this snapshot rather than the live
            // list.
            ArrayList<String> dupItems = new ArrayList<String>(items);
            if (constraint != null && constraint.length() != 0) {
                String strConstraint = constraint.toString().toLowerCase();
                ArrayList<String> suggestions = new ArrayList<String>();

                for (String item : dupItems) {
                    // For example, "ar" matches "Arial" and "arimo" but not "Harlow".
                    if (item.toLowerCase().startsWith(strConstraint)) {
                        suggestions.add(item);
                    }
                }

                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

            } else {
                // A null or empty constraint shows every item.
                filterResults.values = dupItems;
                filterResults.count = dupItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clear();
            if (filterResults.count > 0) {
                // we have filtered results
                addAll((ArrayList<String>) filterResults.values);
            } else {
                // When nothing matches, the list is left empty and the host view is told that the
                // data is no longer valid.
                notifyDataSetInvalidated();
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        // A new row is inflated only when no recycled view is passed in; the holder caches the
        // text view so it is looked up once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            ItemHolder holder = new ItemHolder();
            holder.textView = (TextView) convertView.findViewById(textViewResId);
            convertView.setTag(holder);
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        holder.textView.setText(item);
        return convertView;
    }


    private static class ItemHolder {
        TextView textView;
    }
}
