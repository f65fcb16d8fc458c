/*
 * Base activity that treats the toolbar Up action as Back after hiding the keyboard, runs an
 * exit-animation helper after finishing, and caches view lookups per activity.
 */
package lorretia.freestock.pexels.wallpaper.ui.base;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import lorretia.freestock.pexels.wallpaper.extensions.ActivityExtKt;

import java.util.HashMap;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity{

    private HashMap viewCache;

    @Override
    public boolean onSupportNavigateUp() {
        // The keyboard helper runs before onBackPressed; returning true tells the support library
        // that Up was handled.
        ActivityExtKt.hideKeyboard(this);
        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityExtKt.overrideExitAnimation(this);
    }

    // Looks a view up once and keeps it for later calls with the same id
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key; a stored null reads back as null and triggers a
        // fresh findViewById.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
