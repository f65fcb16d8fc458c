/*
 * Base fragment that turns on the options menu, wraps the activity's fragment manager in a
 * LoadingDialogController, and caches view lookups until the view is destroyed. pauseNavigator and
 * resumeNavigator forward to the controller's show and hide, and do nothing when the fragment had
 * no activity in onCreate.
 */
package lorretia.freestock.pexels.wallpaper.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.ui.widgets.LoadingDialogController;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    private LoadingDialogController navigator;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getActivity can be null here; then navigator stays null and both navigator methods
        // become no-ops.
        FragmentActivity it = getActivity();
        if (it != null) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            FragmentManager supportFragmentManager = it.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "it.supportFragmentManager");
            navigator = new LoadingDialogController(supportFragmentManager);
        }
    }

    public final void pauseNavigator() {
        LoadingDialogController controller = this.navigator;
        if (controller != null) {
            controller.show();
        }

    }

    public final void resumeNavigator() {
        LoadingDialogController controller = this.navigator;
        if (controller != null) {
            controller.hide();
        }

    }

    /**
     * The view from onCreateView; throws when there is none yet.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }

    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            // Returns null without caching while the fragment has no view, so a later call after
            // onCreateView still finds the real view.
            if (getView() == null) return null;

            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView means a recreated view is looked up afresh instead of
        // returning views from the destroyed hierarchy.
        clearViewCache();
    }
}
