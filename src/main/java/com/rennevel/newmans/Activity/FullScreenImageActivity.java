/*
 * Shows the species images full screen in a swipeable pager with a dot indicator, opening at the
 * page index passed in the intent. The images come from the static list on SpeciesDetailActivty,
 * so that list must be filled before this screen starts. The close icon and Back both finish the
 * screen.
 */
package com.rennevel.newmans.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.rennevel.newmans.Adapter.SpeciesGalleryImageAdapter;
import com.rennevel.newmans.R;

import me.relex.circleindicator.CircleIndicator;

public class FullScreenImageActivity extends AppCompatActivity {

    ViewPager pager;


    CircleIndicator indicator;

    private int imageCount;
    private String tag = FullScreenImageActivity.class.getSimpleName();
    ImageView reduceScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_image);
        initViews();

        // Despite its name, this is the page to open first; it defaults to the first page when
        // missing.
        imageCount = getIntent().getIntExtra("imageCount", 0);

        Log.e("Currentpage item is", String.valueOf(imageCount));

        SpeciesGalleryImageAdapter adapter = new SpeciesGalleryImageAdapter(getSupportFragmentManager(),
                SpeciesDetailActivty.imageBitmapList);

        pager.setAdapter(adapter);
        // The indicator is attached after the adapter is set so it can read the page count, and
        // the start page is chosen last.
        indicator.setViewPager(pager);
        pager.setCurrentItem(imageCount);


        reduceScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    private void initViews() {

        pager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.circularindicator);
        reduceScreen = findViewById(R.id.reduce_screen);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
