/*
 * Lists families as rows showing a name and a species count from FilterFamilyData objects, with
 * alternating gray backgrounds. Tapping a row opens SpeciesActivity with that family's name,
 * region and colours. Rows are drawn only from filterDataList, which is set by the
 * List<FilterFamilyData> constructor or the matching setterMethod. getItemCount treats a null list
 * as empty. filterData is a shared field that each bind and each tap overwrite with the row it
 * reads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.Models.FilterFamilyData;
import com.rennevel.newmans.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterFamilyAdapter extends RecyclerView.Adapter<FilterFamilyAdapter.MyViewHolder> {
    String regionName, colorName, borderColor;
    Context context;
    List<HashMap> imageDataList = null;
    ArrayList<HashMap> familylist;
    HashMap imageData = null;
    /**
     * Null until the FilterFamilyData constructor or setterMethod sets it. While it is null, the
     * adapter reports zero rows.
     */
    List<FilterFamilyData> filterDataList = null;
    FilterFamilyData filterData;
    HashMap<String, String> familyData;

    public FilterFamilyAdapter() {
    }

    /**
     * Stores the family maps, region and colour names. filterDataList stays null here, so the list
     * has no rows until setterMethod(List<FilterFamilyData>) is called.
     */
    public FilterFamilyAdapter(Context context, ArrayList<HashMap> familylist, String regionName, String colorName, String borderColor) {
        this.context = context;
        this.familylist = familylist;
        this.regionName = regionName;
        this.colorName = colorName;
        this.borderColor = borderColor;
    }

    public FilterFamilyAdapter(Context context, ArrayList<HashMap> familylist, List<HashMap> imageDataList) {
        this.context = context;
        this.familylist = familylist;
        this.imageDataList = imageDataList;
    }

    public FilterFamilyAdapter(Context context, List<FilterFamilyData> filterDataList) {
        this.context = context;
        this.filterDataList = filterDataList;
    }

    public void setterMethod(Context context, ArrayList<HashMap> familylist, String regionName) {
        this.context = context;
        this.familylist = familylist;
        this.regionName = regionName;
    }

    public void setterMethod(ArrayList<HashMap> familylist, List<HashMap> imageDataList) {
        this.familylist = familylist;
        this.imageDataList = imageDataList;
    }

    /**
     * Replaces the rows by reference. Nothing here tells the RecyclerView to redraw.
     */
    public void setterMethod(List<FilterFamilyData> filterDataList) {
        this.filterDataList = filterDataList;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_raw, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        filterData = filterDataList.get(position);
        if (filterData != null) {
            holder.familyName.setText((filterData.getFaimlyName()));
            // The typeface is loaded from assets on every bind and shared by both text views of
            // the row.
            Typeface our_family_font = Typeface.createFromAsset(context.getAssets(), "font/opensansreg.ttf");
            holder.familyName.setTypeface(our_family_font);
            // String.valueOf turns the count into text. Passing an int straight to setText would
            // make Android look it up as a string resource id.
            holder.speciesCount.setText(String.valueOf(filterData.getCount()));
            holder.speciesCount.setTypeface(our_family_font);


            // alternate row background colours
            if (position % 2 == 1) {
                Log.e("ONBIND VIEW HOLDER", "POsition :" + position);
                holder.linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.familyListGray2));

            } else {
                holder.linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.familyListGray1));
            }
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View view) {
                    // The list is read at tap time, using the position captured when the row was
                    // bound.
                    filterData = filterDataList.get(position);

                    Intent speciesActivity = new Intent(context, SpeciesActivity.class);
                    speciesActivity.putExtra("familyName", filterData.getFaimlyName());
                    speciesActivity.putExtra("regionName", filterData.getRegionName());

                    speciesActivity.putExtra("colorName", filterData.getColorName());
                    // The FilterFamilyData barcode colour travels under the "borderColor" key,
                    // alongside the family, region and colour names.
                    speciesActivity.putExtra("borderColor", filterData.getBarcodeColor());
                    speciesActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(speciesActivity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;

        // A null list yields 0. Any exception while sizing is printed and also yields 0.
        try {
            if (filterDataList != null) {

                size = filterDataList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return size;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView familyName, speciesCount;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            speciesCount = itemView.findViewById(R.id.speciescount);
            familyName = itemView.findViewById(R.id.familyname);
            linearLayout = itemView.findViewById(R.id.linearlayout);
        }

    }

}
