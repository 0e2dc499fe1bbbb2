/*
 * Starts one activity under Robolectric with native graphics on a 360x640 dp xhdpi screen, prints
 * its view tree and saves a PNG of its whole window. startActivityClass takes the activity from
 * the activity system property, or else from the first MAIN/LAUNCHER entry resolved for the app's
 * package. launch builds that activity through setup, idles the main looper, then hands the decor
 * view both to dump and to a bitmap-backed Canvas. dump walks the tree depth first and writes one
 * indented line per view.
 */
package com.md.smartcarchain.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Not a test: "runs" the app for a person. Starts the launcher activity named in the manifest (or the one given
 * with -Dactivity=fully.qualified.Name), prints its view tree and writes a PNG of its window to target/screens/.
 * The class name does not end in Test, so a plain `mvn test` leaves it out; run it with
 *   mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Class<? extends Activity> activityClass = startActivityClass();
        System.out.println("== starting " + activityClass.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
        // Idling after setup runs work posted during creation, so the tree and sizes read below
        // reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        StringBuilder tree = new StringBuilder();
        dump(root, 0, tree);
        System.out.print(tree);

        // The screens.dir property overrides the output folder; mkdirs leaves an existing folder
        // as it is.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, activityClass.getSimpleName() + ".png");
        // At xhdpi the 360x640 dp screen is 720x1280 px, a factor of 2. Bitmap.createBitmap throws
        // if either size is 0, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        // Runs the activity's lifecycle down once the screenshot is written.
        controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> startActivityClass() throws ClassNotFoundException {
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest; pass -Dactivity=...");
            }
            // When several launcher activities match, the first resolved one is taken.
            name = found.get(0).activityInfo.name;
        }
        // The cast is not checked at runtime. Class.forName throws ClassNotFoundException for an
        // unknown name.
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void dump(View v, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that have no resource entry, so the raw number is printed instead.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        // Bounds are left,top relative to the parent, then width x height, all in pixels.
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        // Any visibility other than VISIBLE or GONE is INVISIBLE.
        if (v.getVisibility() != View.VISIBLE) out.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
