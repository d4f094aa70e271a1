/*
 * Starts the app the way a launcher would. It resolves the package's launch intent, runs the first
 * activity, and checks that it finishes after starting another. It then builds that next activity
 * visible, gives the main looper and background work time to settle, and checks the tab count and
 * the 60 stickers stored for record 1. Native graphics mode makes drawing the decor view produce
 * real pixels for the saved PNG.
 */
package com.bralatia.tattoo.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.db.TattooDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, then the activity it
 * starts. The main screen is saved as target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensTheMainScreenWithItsTabsAndStickers() throws Exception {
        // The package manager answers with the manifest's launcher entry, and its component's
        // class name is loaded by reflection, so no activity class is named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // This is the intent the first activity started during setup. It is null if that activity
        // started nothing, and reading its component below would then throw.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        // Twenty rounds of 50 ms real sleep plus 100 ms of looper time (about 1 s real, 2 s
        // simulated) let work on other threads post its results before the asserts run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildCount());
        assertEquals(60, TattooDatabase.getInstance(main).getRecordStickers(1).size());

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. That size is only non-zero because the
        // activity was made visible, and createBitmap rejects a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The screenshot.dir system property overrides the folder; without it the file goes to
        // target under the working directory.
        File out = new File(System.getProperty("screenshot.dir", "target"), "screen-main.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so Android ignores the quality value of 100.
        screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
