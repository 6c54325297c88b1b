/*
 * Builds MainActivity under Robolectric with native graphics, prints its action bar title,
 * subtitle and tab names, then prints the text of the visible views by walking the view tree.
 * Finally it draws the decor view into a bitmap and writes it to target/main-activity.png. Every
 * output line starts with "[start]" so it stands out in the build log.
 */
package com.ic.myfueltracker.launch;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ic.myfueltracker.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire's name patterns skip it): the body of the command-line "start" path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMainActivity {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar ab = activity.getActionBar();
        System.out.println("[start] " + ab.getTitle() + " - " + ab.getSubtitle());
        for (int i = 0; i < ab.getTabCount(); i++) {
            System.out.println("[start] tab: " + ab.getTabAt(i).getText());
        }
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // With native graphics the canvas draws real pixels, and the bitmap takes the decor's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "main-activity.png");
        // try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[start] screenshot: " + out.getAbsolutePath());
    }

    /** Prints the text of every TextView on screen (list rows included), in layout order. */
    private static void print(View v) {
        // Hidden views and views with no on-screen area are skipped together with all their
        // children.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty text views print nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[start]   " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
