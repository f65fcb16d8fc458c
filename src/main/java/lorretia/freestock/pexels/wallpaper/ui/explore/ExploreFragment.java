/*
 * Inflates the explore screen and, once the host activity exists, links a five-page view pager to
 * a tab strip that lives in the activity's layout. onActivityCreated gets the view model shared
 * with the activity, then runs setupPager before setupTabs, so the tab strip is bound to a pager
 * that already has its adapter. Tapping the tab of the page already on screen calls requestRefresh
 * on the shared view model. findViewCached keeps found views in a map keyed by id, and
 * onDestroyView empties that map.
 */
package lorretia.freestock.pexels.wallpaper.ui.explore;

import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment;

import java.util.HashMap;

public final class ExploreFragment extends BaseFragment {
    /**
     * Null until onActivityCreated; the tab listener that reads it is installed only after it has
     * been set.
     */
    private ExploreViewModel viewModel;
    /**
     * Maps a view id to the View found for it; created lazily by findViewCached and emptied by
     * clearViewCache.
     */
    private HashMap _$_findViewCache;
    
    @java.lang.Override()
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(lorretia.wallpaper.pexels.R.layout.fragment_explore_layout, container, false);
    }
    
    @java.lang.Override()
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // true scopes the view model to the host activity.
        ViewModel model = FragmentExtKt.getViewModel(this, ExploreViewModel.class, true);
        viewModel = (ExploreViewModel) model;
        setupPager();
        setupTabs();
    }
    
    private final void setupTabs() {
        FragmentActivity activity = getActivity();
        // Without an attached activity neither the tab layout nor the listener is set up.
        if (activity != null) {
            ((SmartTabLayout) activity.findViewById(AppIds.Id.tabLayout))
                    .setViewPager((ViewPager) findViewCached(AppIds.Id.vpExplore));
            ((SmartTabLayout) activity.findViewById(AppIds.Id.tabLayout))
                    .setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                @java.lang.Override()
                public final void onTabClicked(int position) {
                    // Tapping the already selected tab asks for a refresh.
                    ViewPager pager = (ViewPager) findViewCached(AppIds.Id.vpExplore);
                    // For example, with page 1 showing, a tap on tab 1 requests a refresh and a
                    // tap on tab 2 does not.
                    if (position == pager.getCurrentItem()) {
                        viewModel.requestRefresh();
                    }
                }
            });
        }
    }
    
    private final void setupPager() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewPager pager = (ViewPager) findViewCached(AppIds.Id.vpExplore);
            FragmentManager manager = getChildFragmentManager();
            // The child fragment manager nests the page fragments inside this fragment, so they
            // follow its lifecycle.
            pager.setAdapter(new ExplorePagerAdapter(activity, manager));
            ViewPager pager1 = (ViewPager) findViewCached(AppIds.Id.vpExplore);
            // Four pages on each side of the current one covers all five pages from any position,
            // so no page is destroyed while swiping.
            pager1.setOffscreenPageLimit(4);
            ViewPager pager2 = (ViewPager) findViewCached(AppIds.Id.vpExplore);
            // Opens on index 1, the trend list, rather than the categories page at index 0.
            pager2.setCurrentItem(1);
        }
    }
    
    @java.lang.Override()
    public View findViewCached(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A null from the map means no lookup has been cached yet; a lookup that returned null is
        // also stored as null, so it is retried on the next call.
        if (view == null) {
            View root = getView();
            // Before onCreateView or after the view is destroyed there is no root, so the call
            // returns null and caches nothing.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    @java.lang.Override()
    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view goes stops views of the old hierarchy from being
        // returned once a new view is created.
        clearViewCache();
    }
}
