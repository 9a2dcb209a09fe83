/*
 * Prints the home grid's group titles and count label, then draws the whole window into a PNG
 * file. It only reads the screen and asserts nothing.
 */
package com.rennevel.newmans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rennevel.newmans.Activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app from its launcher,
 * prints what the home screen shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The class-level NATIVE graphics mode makes draw() render real pixels into the bitmap.
     */
    @Test
    public void start() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        GridView grid = home.findViewById(R.id.gridView1);
        System.out.println("Home screen groups:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh cell for each position, so titles are
            // read even for cells the grid has not laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + ((TextView) cell.findViewById(R.id.image_name)).getText());
        }
        System.out.println("Count label: " + ((TextView) home.findViewById(R.id.tv_image_count)).getText());
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws FileNotFoundException when the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}
