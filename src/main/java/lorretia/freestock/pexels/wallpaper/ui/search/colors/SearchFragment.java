/*
 * Builds the default search screen: a fixed set of colours read from string resources, and a
 * popular-search list loaded through SearchViewModel. onActivityCreated gets the view model,
 * attaches both adapters, fills the colours and starts the first load. It then observes
 * categories, loading and errorState to refresh the list, the progress indicator and the error
 * layout. Both adapters forward picks to selectTag, with true for a colour and false for a popular
 * search. Views are found through findViewCached, whose cache is emptied in onDestroyView so a
 * recreated view is looked up afresh.
 */
package lorretia.freestock.pexels.wallpaper.ui.search.colors;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment;
import lorretia.freestock.pexels.wallpaper.ui.search.SearchViewModel;
import lorretia.freestock.pexels.wallpaper.util.ResultCallback;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;
import lorretia.wallpaper.pexels.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SearchFragment extends BaseFragment {
    /**
     * These lists are shared by reference with ColorAdapter and PopularSearchAdapter and are only
     * changed in place, never reassigned, so the adapters keep seeing their contents.
     */
    private  List<String> defaultColorCodes = new ArrayList<String>();
    private  List<String> defaultColorNames =  new ArrayList<String>();
    private List<Category> popularSearches = new ArrayList<Category>();
    private SearchViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_search_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewModel vm = FragmentExtKt.getViewModel(this, SearchViewModel.class, true);

        this.viewModel = (SearchViewModel)vm;
        // The adapters are attached before initViews, so populateDefaultColors finds an adapter on
        // rvDefaultColors to notify and showPopularSearches finds one on rvPopularSearch.
        this.setupDefaultColorsView();
        this.setupPopularSearchView();
        this.initViews();
        ((TextView)this.findViewCached(AppIds.ViewIds.btnRetry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Retry simply starts another load; loadCategories clears errorState when it
                // subscribes, and that hides the error layout.
                fetchPopularSearches();
            }
        });
        SearchViewModel model = this.viewModel;

        // The observers are bound to the view lifecycle owner, so they stop with the view and are
        // registered again when the view is recreated; a null list is ignored.
        model.getCategories().observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> list) {
                if (list != null) {
                    showPopularSearches(list);
                }

            }
        });
        model = this.viewModel;

        model.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean loading) {
                // A null value leaves the indicator as it is.
                if (loading != null) {
                    if (loading) {
                        showLoadingIndicator();
                    } else {
                        hideLoadingIndicator();
                    }
                }

            }
        });
        model = this.viewModel;

        model.getErrorState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean error) {
                // True shows the error layout and hides the list; false only hides the error
                // layout, and the list becomes visible again when showPopularSearches runs.
                if (error != null) {
                    if (error) {
                        showErrorLayout();
                    } else {
                        hideErrorLayout();
                    }
                }

            }
        });
    }



    private void initViews() {
        this.populateDefaultColors();
        this.fetchPopularSearches();
    }

    private void fetchPopularSearches() {
        SearchViewModel model = this.viewModel;

        model.loadCategories();
    }


    /**
     * Codes and names come from two separate string arrays and are given side by side to
     * ColorAdapter. Both arrays need the same order and length. The items are replaced, so a
     * recreated view shows each colour once.
     */
    private void populateDefaultColors() {
        String[] values;
        List<String> target = this.defaultColorCodes;
        target.clear();
        // Each array is copied and wrapped as a list before addAll, so the shared list receives
        // the resource strings in resource order.
        values = getResources().getStringArray(R.array.default_color_code);
        target.addAll(Arrays.asList(Arrays.copyOf(values, values.length)));
        target = this.defaultColorNames;
        target.clear();
        values = getResources().getStringArray(R.array.default_color_name);
        target.addAll(Arrays.asList(Arrays.copyOf(values, values.length)));
        RecyclerView colorsView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvDefaultColors);
        // getAdapter is only non-null here because setupDefaultColorsView ran first.
        colorsView.getAdapter().notifyDataSetChanged();
    }

    private void setupPopularSearchView() {
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvPopularSearch);

        RecyclerView.Adapter adapter = new PopularSearchAdapter(this.popularSearches, new ResultCallback<Category>() {
            @Override
            public void onResult(Category item) {
                // Popular-search taps pass false as the type flag.
                viewModel.selectTag(item, false);
            }
        });
        recyclerView.setAdapter(adapter);
        FlowLayoutManager manager = new FlowLayoutManager();
        // Auto-measure lets the RecyclerView size itself to the tags the flow layout places,
        // aligned to the left.
        manager.setAutoMeasureEnabled(true);
        manager.setAlignment(com.xiaofeng.flowlayoutmanager.Alignment.LEFT);
        recyclerView.setLayoutManager(manager);

    }

    private void setupDefaultColorsView() {
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvDefaultColors);
        RecyclerView.Adapter adapter = new ColorAdapter(this.defaultColorCodes, this.defaultColorNames, new ResultCallback<Category>() {
            @Override
            public void onResult(Category item) {
                viewModel.selectTag(item, true);
            }
        });
        recyclerView.setAdapter(adapter);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        manager.setAlignment(com.xiaofeng.flowlayoutmanager.Alignment.LEFT);
        recyclerView.setLayoutManager(manager);
        // Unlike the popular list, the colour list declares a fixed size and turns off nested
        // scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void showPopularSearches(List<Category> list) {
        RecyclerView popularView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvPopularSearch);
        // 0 is View.VISIBLE, which shows the list again after showErrorLayout hid it.
        popularView.setVisibility(0);
        // The shared list is refilled in place because PopularSearchAdapter holds this same
        // instance; an empty result leaves an empty but visible list.
        this.popularSearches.clear();
        this.popularSearches.addAll(list);
        RecyclerView refreshedView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvPopularSearch);
        refreshedView.getAdapter().notifyDataSetChanged();
    }


    private void showLoadingIndicator() {
        ((AVLoadingIndicatorView)this.findViewCached(AppIds.ViewIds.clpPopularSearch)).smoothToShow();
    }

    private void hideLoadingIndicator() {
        ((AVLoadingIndicatorView)this.findViewCached(AppIds.ViewIds.clpPopularSearch)).smoothToHide();
    }

    private final void showErrorLayout() {
        ConstraintLayout errorLayout = (ConstraintLayout)this.findViewCached(AppIds.ViewIds.ctnError);
        errorLayout.setVisibility(0);
        RecyclerView popularView = (RecyclerView)this.findViewCached(AppIds.ViewIds.rvPopularSearch);
        // 8 is View.GONE, so the list takes no space while the error layout is shown.
        popularView.setVisibility(8);
    }

    private final void hideErrorLayout() {
        ConstraintLayout errorLayout = (ConstraintLayout)this.findViewCached(AppIds.ViewIds.ctnError);
        errorLayout.setVisibility(8);
    }

    /**
     * Maps a view id to the View found for it and is created lazily on the first lookup.
     */
    private HashMap viewCache13;

    // Looks views up once per id and keeps them until the cache is cleared
    @Override
    public View findViewCached(int id) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }

        View view = (View)this.viewCache13.get(id);
        View root;
        if (view == null) {
            root = this.getView();
            // Before a view exists, or after it is destroyed, there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // An id that finds nothing caches null, and because a null entry counts as a miss, the
            // next call searches again.
            this.viewCache13.put(id, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache13 != null) {
            this.viewCache13.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to the destroyed view's children, so lookups on a
        // recreated view never return the old views.
        clearViewCache();
    }


}
