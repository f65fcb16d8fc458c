/*
 * Launches the app's launcher activity under Robolectric against a local site server and reports
 * what it shows. Before the activity is built, the server url goes into the "pexels.site" property
 * and the device gets its id. The activity is found by resolving a launcher intent limited to the
 * app's package, then gets three seconds of main-looper time. Its visible views are printed as an
 * indented tree, and the decor view is drawn into target/screen.png.
 */
package lorretia.freestock.pexels.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sitestub.SiteServer;

/**
 * The start: does the host's part (site stand-in, the setting, Robolectric with the real manifest
 * and application), launches the manifest's launcher activity and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SiteServer server = SiteServer.start(0);
        // This is set before the activity is built, so code that reads the property during launch
        // sees this server.
        System.setProperty("pexels.site", server.url());
        Screens.device();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            // The condition is never true, so this idles the main looper for the full 3000 ms and
            // lets background loads deliver.
            Screens.waitFor(() -> false, 3000);
            System.out.println("Screen of " + type.getSimpleName() + ", title: " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The view is measured and laid out by hand at exactly 1080 by 1920 so the drawing
            // fills the bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            // Try-with-resources closes the file even if compress throws.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            // This sits in finally, so a failed launch still stops the server.
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Skips views that are hidden or have no on-screen area, and with them their whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Only the count is printed here; the bound rows are still walked below as children.
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
