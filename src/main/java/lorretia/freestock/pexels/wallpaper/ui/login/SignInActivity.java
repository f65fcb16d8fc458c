/*
 * Hosts the sign-in screen: it inflates the login layout, places a sign-in fragment in the frame
 * container, passes activity results on to that fragment and caches view lookups by id.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.extensions.ActivityExtKt;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity;
import lorretia.wallpaper.pexels.R;

import java.util.HashMap;

final public class SignInActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // On recreation the fragment already restored in the container is reused, so a second
        // sign-in fragment is not created.
        ActivityExtKt.replaceFragment(this, findCurrentFragment()
                , findViewCached(AppIds.ViewIds.frameContainer).getId());
    }

    private final Fragment findCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(findViewCached(AppIds.ViewIds.frameContainer).getId());
        // The lookup is null on first creation, which creates a new SignInFragment.
        return fragment == null ? ((Fragment) (new SignInFragment())) : fragment;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach the activity are passed to whatever fragment is in the container. A
        // null lookup would throw here, so a fragment must be present.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    private HashMap viewCache;

    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
