/*
 * Lists species names from FilterSpeciesData objects in rows with alternating gray backgrounds,
 * and opens SpeciesDetailActivty for the tapped species. The list comes from the two-argument
 * constructor or setterMethod, and getItemCount and onBindViewHolder read it by reference. The
 * no-argument constructor leaves both list and context null, so the list then shows no rows.
 * filterData is a shared field overwritten by every bind and every tap.
 */
package com.rennevel.newmans.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Activity.SpeciesDetailActivty;
import com.rennevel.newmans.Models.FilterSpeciesData;
import com.rennevel.newmans.R;

import java.util.List;

public class FilterSpeciesAdapter extends RecyclerView.Adapter<FilterSpeciesAdapter.MyViewHolder> {

    Context context;
    List<FilterSpeciesData> filterDataList = null;
    FilterSpeciesData filterData;

    public FilterSpeciesAdapter() {
    }

    public FilterSpeciesAdapter(Context context, List<FilterSpeciesData> filterDataList) {
        this.context = context;
        this.filterDataList = filterDataList;
    }

    /**
     * Swaps the list by reference without notifying the RecyclerView.
     */
    public void setterMethod(List<FilterSpeciesData> filterDataList) {
        this.filterDataList = filterDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        // The start and end logs bracket one bind, so the gap between them in the log is the time
        // taken to bind that row.
        Log.d("Time", "onBindHolder: start:     ");
        filterData = filterDataList.get(position);

        if (filterData != null) {

            holder.speciesName.setText((filterData.getSpeciesName()));
            // The font is loaded from assets on each bind.
            holder.speciesName.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/opensansreg.ttf"));

            // alternate row background colours
            if (position % 2 == 1) {
                Log.e("ONBIND VIEW HOLDER", "POsition :" + position);
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.familyListGray2));

            } else {
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.familyListGray1));
            }

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View view) {
                    filterData = filterDataList.get(position);

                    Intent intent = new Intent(context, SpeciesDetailActivty.class);
                    intent.putExtra("speciesName", filterData.getSpeciesName());
                    intent.putExtra("familyName", filterData.getFamilyName());

                    // activityName tells the detail screen the request came from
                    // "SpeciesActivity". FamilyDetailAdapter sends "familyDetailActivity" instead.
                    intent.putExtra("activityName", "SpeciesActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }
        Log.d("Time", "onBindHolder: end:     ");


    }

    @Override
    public int getItemCount() {
        int size = 0;

        // Returns 0 for a null list or when sizing throws.
        try {
            if (filterDataList != null) {

                size = filterDataList.size();
            }
            Log.d("Tag", "getItemCount: FilterList Size     " + size);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView speciesName;
        ImageView imgForword;

        RelativeLayout relativeLayout;


        public MyViewHolder(View itemView) {
            super(itemView);

            // The species name sits in the view with id familyname in list_item_filter. The
            // forword image is looked up here but not changed.
            speciesName = itemView.findViewById(R.id.familyname);
            relativeLayout = itemView.findViewById(R.id.relativelayout);
            imgForword = itemView.findViewById(R.id.forword);

        }

    }

}
