/*
 * Fills a grid with one cell per region map. Each cell's logo and picture are built from drawable
 * names in the map, its title strip is coloured from the "color" hex, and its border stroke comes
 * from "borderColor". Tapping a cell starts FamilyActivity with the region's title and colours,
 * using a scene transition built from the adapter's context, which must therefore be an Activity.
 * imageData is a shared field overwritten by every getView call and every tap.
 */
package com.rennevel.newmans.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.R;
import com.rennevel.newmans.animation.TransitionHelper;

import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    List<HashMap> imageDataList = null;
    HashMap imageData = null;

    public ImageAdapter(Context context, List<HashMap> imageDataList) {
        mContext = context;
        this.imageDataList = imageDataList;
    }

    /**
     * Replaces the list by reference; getCount and getView read it on their next call.
     */
    public void setterMethod(List<HashMap> imageDataList) {
        this.imageDataList = imageDataList;
    }

    public int getCount() {
        return imageDataList.size();
    }

    public Object getItem(int i) {
        return imageDataList.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new cell is inflated on every call rather than reusing convertView.
        View gridViewItem = layoutInflater.inflate(R.layout.grid_item, viewGroup, false);

        ImageView imageView = gridViewItem.findViewById(R.id.image_view);
        TextView imageName = gridViewItem.findViewById(R.id.image_name);
        LinearLayout linearLayout = gridViewItem.findViewById(R.id.linearlayout);
        ImageView logoImageView = gridViewItem.findViewById(R.id.logo);

        imageData = imageDataList.get(position);


        if (imageData != null) {


            // drawables are looked up by file name without the ".png" extension
            String logoImage = imageData.get("icon").toString();

            // For an "icon" of "owl.png" this looks up drawable "owl". getIdentifier returns 0
            // when no such drawable exists.
            logoImageView.setImageResource(mContext.getResources().getIdentifier(logoImage.replace(".png", ""), "drawable", mContext.getPackageName()));

            String image = imageData.get("imageId").toString();

            // The picture uses the same name with "1" appended, so an "imageId" of "owl.png"
            // resolves to drawable "owl1".
            imageView.setImageResource(mContext.getResources().getIdentifier(image.replace(".png",
                    "") + "1", "drawable", mContext.getPackageName()));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);


            imageName.setText(imageData.get("title").toString());

            imageName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/opensansreg.ttf"));
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            imageName.setBackgroundColor(Color.parseColor(imageData.get("color").toString()));

            // The layout background must be a GradientDrawable or this cast fails; it is mutated
            // so each cell keeps its own stroke.
            GradientDrawable shape = (GradientDrawable) linearLayout.getBackground().mutate();

            // The border stroke is 1 pixel wide and takes its colour from the map's "borderColor".
            shape.setStroke(1, (Color.parseColor(imageData.get("borderColor").toString())));
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                imageData = imageDataList.get(position);

                Intent intent = new Intent(mContext, FamilyActivity.class);

                intent.putExtra("regionName", imageData.get("title").toString());
                intent.putExtra("colorCode", imageData.get("color").toString());
                intent.putExtra("borderColorCode", imageData.get("borderColor").toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // Casting mContext to Activity throws ClassCastException if the adapter was built
                // with any other kind of context.
                Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants((Activity) mContext, false);

 ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, pairs);

 // The options bundle carries the transition pairs to the started activity.
 mContext.startActivity(intent, options.toBundle());
            }
        });
        return gridViewItem;
    }
}
