/*
 * Supplies autocomplete suggestions. The Filter matches the fixed suggestion array against the
 * typed text off the UI thread, and publishResults swaps the matches into the data list that
 * getCount, getItem and getView read. Because data is static, every instance shares one result
 * list, and constructing a new adapter empties it.
 */
package com.rennevel.newmans.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable{
    public static ArrayList<String> data;
    private String[] suggestions;
    private LayoutInflater inflater;

    public SearchAdapter(Context context, String[] suggestions) {
        inflater = LayoutInflater.from(context);
        data = new ArrayList<String>();
        this.suggestions = suggestions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                if(!TextUtils.isEmpty(charSequence)) {

                    List<String> filtered = new ArrayList<String>();

                    for (String suggestion : suggestions) {
                        String lowerSuggestion = suggestion.toLowerCase();
                        if (lowerSuggestion.contains(charSequence.toString().toLowerCase())) {
                            filtered.add( suggestion);
                        }
                    }

                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null result, which comes from an empty query, keeps the previous matches on
                // screen rather than clearing the list.
                if(filterResults.values != null){
                    data = (ArrayList<String>) filterResults.values;
                    Log.e("SearchAdapter", "publishResults: "+data.size() );
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SuggestionsViewHolder viewHolder;
        // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only once
        // per inflated row.
        if (view == null){
            view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            viewHolder = new SuggestionsViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionsViewHolder) view.getTag();
        }

        String suggestion = (String) getItem(position);
        viewHolder.textView.setText(suggestion);
        viewHolder.textView.setBackgroundColor(Color.WHITE);
        viewHolder.textView.setTextColor(Color.BLACK);

        return view;
    }

    private class SuggestionsViewHolder {
        TextView textView;

        public SuggestionsViewHolder(View view) {
            textView = view.findViewById(android.R.id.text1);
        }
    }
}
