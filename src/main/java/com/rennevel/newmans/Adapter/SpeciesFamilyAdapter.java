/*
 * Lists bird families as striped rows, each showing a family name and its species count, taken
 * from HashMaps with the keys familyName and familyCount. Tapping a row opens SpeciesActivity for
 * that family. The intent carries the region name and the two color strings given to the
 * constructor. setterMethod can later swap the list, context and region, but the colors stay as
 * constructed.
 */
package com.rennevel.newmans.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeciesFamilyAdapter extends RecyclerView.Adapter<SpeciesFamilyAdapter.MyViewHolder> {
    HashMap<String, String> familyData;
    ArrayList<HashMap> familylist;
    Context context;
    String regionName, colorName, borderColor;

    public SpeciesFamilyAdapter(Context context, ArrayList<HashMap> familylist, String regionName, String colorName, String borderColor) {
        this.context = context;
        this.familylist = familylist;
        this.regionName = regionName;
        this.colorName = colorName;
        this.borderColor = borderColor;

    }

    /**
     * Replaces the list, context and region while keeping colorName and borderColor. It does not
     * notify the RecyclerView, so the caller must.
     */
    public void setterMethod(Context context, ArrayList<HashMap> familylist, String regionName) {
        this.context = context;
        this.familylist = familylist;
        this.regionName = regionName;


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView familyName, speciesCount;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            speciesCount = view.findViewById(R.id.speciescount);
            familyName = view.findViewById(R.id.familyname);
            linearLayout = view.findViewById(R.id.linearlayout);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_raw, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        familyData = familylist.get(position);
        if (familyData != null) {
            holder.familyName.setText(familyData.get("familyName").toString());
            // The font is loaded from assets on every bind and applied to both text views.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/opensansreg.ttf");
            holder.familyName.setTypeface(typeface);
            // String.valueOf turns the count into text; a missing count shows as the text null
            // rather than throwing.
            holder.speciesCount.setText(String.valueOf(familyData.get("familyCount")));
            holder.speciesCount.setTypeface(typeface);

            // Rows alternate by position: even positions get familyListGray1 and odd ones
            // familyListGray2, so positions 0, 1 and 2 read gray1, gray2, gray1.
            if (position % 2 == 1) {
                Log.e("ONBIND VIEW HOLDER", "POsition :"+position);
                holder.linearLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.familyListGray2));
            } else {
                holder.linearLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.familyListGray1));
            }

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the row by the captured position, because familyData is shared and
                    // holds whichever row was bound last.
                    familyData = familylist.get(position);

                    Intent intent = new Intent(context, SpeciesActivity.class);
                    intent.putExtra("familyName", familyData.get("familyName").toString());
                    intent.putExtra("regionName", regionName);
                    intent.putExtra("colorName", colorName);
                    intent.putExtra("borderColor", borderColor);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
      // Returns 0 while no list is set, so the RecyclerView can be attached before data arrives.
      int count = 0;
      try{
          if(familylist != null){
              count = familylist.size();
          }
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }

        return  count;
    }
}
