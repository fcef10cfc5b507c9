/*
 * launch resolves the launcher activity through the package manager and drives it through its
 * lifecycle with Robolectric. awaitThumbnails then pumps the main looper until the grid's
 * thumbnails arrive. GalleryTest reuses both helpers.
 */
package com.mivorio.dev623845.app678926;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Android (here Robolectric) starts the launcher activity of the package.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = awaitThumbnails(grid);
        // Prints the screen title and the count of cells that got a thumbnail.
        System.out.println(activity.getTitle() + ": " + shown + " thumbnails");
    }

    /**
     * Starts the activity that the package manager names as the package's launcher.
     */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start, post-create, resume and visible, so the grid's views exist by
        // the time this returns.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /**
     * Runs the main looper until every grid cell shows its thumbnail (or ten seconds pass), and
     * returns how many do.
     */
    static int awaitThumbnails(RecyclerView grid) throws InterruptedException {
        int shown = 0;
        for (int i = 0; i < 1000; i++) {
            // idle runs the work waiting on the main thread, such as the thumbnail callbacks that
            // the cache's decoder thread posts.
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int child = 0; child < grid.getChildCount(); child++) {
                ImageView thumbnail = (ImageView) grid.getChildAt(child).findViewById(R.id.thumbnail);
                if (thumbnail.getDrawable() != null) {
                    shown++;
                }
            }
            // shown > 0 keeps an empty adapter from ending the wait at once. With 12 items, the
            // loop stops only when 12 laid-out cells each have a drawable.
            if (shown > 0 && shown == grid.getAdapter().getItemCount()) {
                break;
            }
            // The sleep lets the decoder thread progress; 1000 rounds of 10 ms give the ten-second
            // bound.
            Thread.sleep(10);
        }
        return shown;
    }
}
