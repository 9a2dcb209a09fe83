/*
 * Pages through a list of image references, one GalleryFragment per entry of imageList. The
 * state-saving pager base class may drop off-screen fragments and recreate them through getItem.
 */
package com.rennevel.newmans.Adapter;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rennevel.newmans.Activity.GalleryFragment;

import java.util.ArrayList;

public class SpeciesGalleryImageAdapter extends FragmentStatePagerAdapter {
	private View view;
	FragmentManager fm;
	private String TAG = "SpeciesGallery";
	public ArrayList<String> imageList;

	public SpeciesGalleryImageAdapter(FragmentManager fm,
			ArrayList<String> imageList) {
		super(fm);
		this.fm = fm;
		this.imageList = imageList;

	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Log.e(TAG, "instantiateItem");

		// Fragments get a one-based number, so the first image is page 1.
		return GalleryFragment.newInstance((position + 1), imageList.get(position));
	}
}
