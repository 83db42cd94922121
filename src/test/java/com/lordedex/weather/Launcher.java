/*
 * Starts the main screen under Robolectric with native graphics on a fixed 411×891dp xxhdpi
 * configuration. It waits until the first forecast page has content, then dumps what a user would
 * see. start gates the dump on two signals: the clock text is non-empty and the scroll view holds
 * at least one section. It then keeps the page running a little longer before it reads the view
 * tree and draws the window.
 */
package com.lordedex.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=Launcher): the host's part only. It starts the
 * backend stand-in, creates MainActivity, lets the first page load, prints what the page shows
 * and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        Host.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page counts as loaded only when both signals hold: the clock TextView has text and
        // at least one section has been added to the scroll view. 30000 is the limit handed to
        // Host.await.
        Host.await(() -> {
            TextView time = activity.findViewById(R.id.txt_time);
            ViewGroup sections = activity.findViewById(R.id.scrollView);
            return time != null && time.getText().length() > 0 && sections.getChildCount() > 0;
        }, 30000);
        // The condition never holds, so this call lets the page keep running until the 3000 limit
        // runs out before the dump.
        Host.await(() -> false, 3000);

        View page = activity.findViewById(R.id.parentChild);
        System.out.println("---- page ----");
        print(page);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG covers the whole window and
        // not only the page view printed above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE (INVISIBLE or GONE) is
     * skipped together with all of its children, and an empty TextView prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
