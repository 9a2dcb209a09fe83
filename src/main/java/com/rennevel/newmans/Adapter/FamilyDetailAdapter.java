/*
 * Fills a grid with one cell per species map, showing the map's "PlateImage" bitmap and
 * "SpeciesName" text, and opens SpeciesDetailActivty for the tapped cell. The list and family name
 * come from the constructor or resetAdapter, and getCount and getView read them on each call.
 * imageData is a shared scratch field that both getView and the click listener overwrite.
 */
package com.rennevel.newmans.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.newmans.Activity.SpeciesDetailActivty;
import com.rennevel.newmans.R;

import java.util.HashMap;
import java.util.List;

public class FamilyDetailAdapter extends BaseAdapter {

    private Context mContext;

    List<HashMap> SpeciesListHashMap = null;
    /**
     * Overwritten by every getView call and every click, so it only reflects the most recent row
     * touched.
     */
    HashMap imageData = null;
    String familyName;

    public FamilyDetailAdapter(Context context, List<HashMap> SpeciesListHashMap, String familyName) {

        mContext = context;
        this.SpeciesListHashMap = SpeciesListHashMap;
        this.familyName = familyName;
    }

    /**
     * Replaces the context, list and family name in place. The grid sees them the next time it
     * asks for the count and the cells.
     */
    public void resetAdapter(Context context, List<HashMap> SpeciesListHashMap, String familyName) {

        mContext = context;
        this.SpeciesListHashMap = SpeciesListHashMap;
        this.familyName = familyName;
    }

    @Override
    public int getCount() {

        return SpeciesListHashMap.size();
    }

    @Override
    public Object getItem(int i) {

        return SpeciesListHashMap.get(i);
    }

    @Override
    public long getItemId(int i) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh cell is inflated on each call; convertView is not reused.
        View gridViewItem = layoutInflater.inflate(R.layout.grid_item_family, viewGroup, false);

        ImageView imageView = gridViewItem.findViewById(R.id.image_view);
        TextView imageName = gridViewItem.findViewById(R.id.image_name);
        LinearLayout linearLayout = gridViewItem.findViewById(R.id.linearlayout);

        imageData = SpeciesListHashMap.get(position);


        if (imageData != null) {

            // The "PlateImage" value must be a Bitmap or null, or this cast throws
            // ClassCastException.
            imageView.setImageBitmap((Bitmap) imageData.get("PlateImage"));

            imageName.setText(imageData.get("SpeciesName").toString());

           imageName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/opensansreg.ttf"));
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                imageData = SpeciesListHashMap.get(position);

                Intent intent = new Intent(mContext, SpeciesDetailActivty.class);
                intent.putExtra("activityName", "familyDetailActivity");
                // The detail screen receives the map's "title" as the species name, not the
                // "SpeciesName" value shown in the cell.
                intent.putExtra("speciesName", imageData.get("title").toString());
                intent.putExtra("familyName", familyName);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                mContext.startActivity(intent);
            }
        });
        return gridViewItem;
    }
}
