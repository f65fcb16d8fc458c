/*
 * Full-screen host for a single image preview. onCreate hides the status bar, lets the layout draw
 * past the screen limits on API 21 and up, inflates activity_preview and puts a PreviewFragment
 * built from the "image_instance" parcelable extra into frameContainer. Without that extra the
 * activity finishes at once. findViewCached memoizes findViewById results by id.
 */
package lorretia.freestock.pexels.wallpaper.ui.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity;
import lorretia.freestock.pexels.wallpaper.extensions.ActivityExtKt;
import lorretia.wallpaper.pexels.R;

import java.util.HashMap;

public final class PreviewActivity extends BaseActivity {

    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 21){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_preview);

        // A launch without this extra closes the screen instead of leaving frameContainer empty.
        BaseImage extra = getIntent().getParcelableExtra("image_instance");
        if (extra != null){
                ActivityExtKt.replaceFragment(this, PreviewFragment.Companion.newInstance(extra),
                    R.id.frameContainer);
        } else {
            finish();
        }
    }

    @Override
    public View findViewCached(int id) {
        if (this._$_findViewCache == null){
            this._$_findViewCache = new HashMap();
        }
        // A null lookup is stored too, but it reads back as a miss and is looked up again; the
        // cache is never cleared.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null){
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
