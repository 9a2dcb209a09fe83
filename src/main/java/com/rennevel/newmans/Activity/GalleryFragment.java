package com.rennevel.newmans.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennevel.newmans.R;
import com.rennevel.newmans.photoview.TouchImageView;

public class GalleryFragment extends Fragment {

    private static final String IMAGE_ID = "imageId";
    private static final String POSITION = "position";

    private View view;
    private TouchImageView gallery;
    private int position;
    private String imageId;
    private Bitmap image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.image_item, container, false);
        gallery = view.findViewById(R.id.imageView1);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
            imageId = getArguments().getString(IMAGE_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // fit() waits until the view is measured, then scales the image to fit inside it, and
            // the placeholder shows until then. Any exception thrown while starting the load is
            // only logged.
            ParseApplication.picasso.load(imageId).placeholder(R.drawable.progress_animation).noFade().fit().centerInside().into(gallery);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public static Fragment newInstance(int position, String imageId) {
        Fragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(IMAGE_ID, "expansion://" + imageId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
