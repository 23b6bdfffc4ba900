/*
 * Robolectric test that starts the backend on the port given by Ui.backendPort, sets up
 * MainActivity, prints the visible texts of the home screen and saves the rendered decor view as
 * target/screenshot.png. start runs those steps in order. collect is its recursive helper and
 * appends every visible, non-empty TextView text to one shared StringBuilder.
 */
package com.garvalio.saishiyugu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalio.saishiyugu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start: the backend stand-in, then MYApplication and the launcher MainActivity, as Android
 * starts them. Prints the texts on screen and saves a screenshot to target/screenshot.png.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Backend.start(Ui.backendPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's list loaded, before the notice ticker's first turn
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The item count includes a header row (HomeTest counts 13 items for a header and twelve
        // matches), so more than one item means at least one match row has arrived.
        Ui.waitFor(() -> list.getAdapter().getItemCount() > 1);
        Ui.settle(300);
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("On screen:" + texts);
        // The bitmap takes the decor view's laid-out size. The w360dp-h640dp-xhdpi qualifier has a
        // density factor of 2, so the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class lets draw produce real pixels in the bitmap.
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // the target directory does not exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. Returning on any non-VISIBLE view, whether
     * INVISIBLE or GONE, also drops that view's whole subtree, even children that are themselves
     * visible.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
