/*
 * Shows a grid of photo categories with pull-to-refresh, an error panel with a retry button, and
 * opens the search screen when a category is tapped. CategoryViewModel drives it through three
 * LiveData streams: categories fills the adapter, refreshState sets the spinner, and errorState
 * toggles the error panel. ExploreViewModel's refreshRequested only scrolls the list back to the
 * top. The observers are registered before setupViews, but LiveData delivers values only once the
 * view lifecycle has started, so the adapter exists by the time showCategories casts it.
 */
package lorretia.freestock.pexels.wallpaper.ui.category

import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreViewModel
import lorretia.freestock.pexels.wallpaper.ui.search.SearchActivity
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.startActivityWithAction
import lorretia.wallpaper.pexels.R

class CategoryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    //region properties
    private lateinit var viewModel: CategoryViewModel
    private lateinit var exploreViewModel: ExploreViewModel
    //endregion

    //region lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = getViewModel(CategoryViewModel::class.java, false).apply {
            // Observing with viewLifecycleOwner ties each observer to the fragment's view, so
            // callbacks stop once the view is destroyed and requireView() has a view to find.
            categories.observe(this@CategoryFragment.viewLifecycleOwner, Observer {
                if (it != null) {
                    showCategories(it)
                    // A delivered list always ends the spinner, even if refreshState never posts
                    // false.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlCategory).isRefreshing = false
                }
            })
            refreshState.observe(this@CategoryFragment.viewLifecycleOwner, Observer {
                if (it != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlCategory).isRefreshing = it
                }
            })
            errorState.observe(this@CategoryFragment.viewLifecycleOwner, Observer {
                if (it != null) {
                    showError(it)
                }
            })
        }

        exploreViewModel = getViewModel(ExploreViewModel::class.java).apply {
            // The emitted value is ignored; any emission is only a request to jump back to the
            // first item.
            refreshRequested.observe(this@CategoryFragment.viewLifecycleOwner, Observer {
                scrollToTop()
            })
        }

        setupViews()
        requireView().findViewById<LinearLayout>(R.id.btnRetry).setOnClickListener {
            // Retry goes through showEmptyAndRefresh rather than onRefresh's plain refresh.
            viewModel.showEmptyAndRefresh()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvCategory)
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // This is the same rule as setupRecyclerView: portrait gives 2 columns, and any other
        // orientation gives 3.
        layoutManager.setSpanCount(if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3)
    }
    //endregion

    //region menthods
    private fun setupViews() {
        setupRecyclerView()
        setupSwipeRefresh()
    }

    private fun setupSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlCategory).apply {
            setOnRefreshListener(this@CategoryFragment)
            setColorSchemeColors(ContextCompat.getColor(context, R.color.colorAccent))
            // The spinner shows from the start and is cleared by the first category list or by
            // refreshState posting false.
            isRefreshing = true
        }

    }

    /**
     * This list is passed to the adapter once and given no other items here; new data reaches the
     * adapter through setCategories.
     */
    private val categories = mutableListOf<Category>()

    private fun setupRecyclerView() {
        // setup recycler view
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvCategory)
        val adapter = CategoryAdapter(categories, object : ResultCallback<Category> {
            override fun onResult(item: Category) {
                openSearch(item, false)
            }
        })
        recyclerView.adapter = adapter

        // start layout
        val orientation = activity?.resources?.configuration?.orientation
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3
        val layoutManager = GridLayoutManager(activity, spanCount)
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Taps from the adapter always pass isColorSearch as false; both values travel as intent
     * extras under these string keys.
     */
    fun openSearch(category: Category, isColorSearch: Boolean) {
        startActivityWithAction(SearchActivity::class.java) {
            putExtra("category_instance", category)
            putExtra("is_color_search", isColorSearch)
        }
    }
    //endregion

    //region utils
    override fun onRefresh() {
        viewModel.refresh()
    }

    private fun showCategories(categories: MutableList<Category>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvCategory)
        (recyclerView.adapter as CategoryAdapter).setCategories(categories)
    }

    private fun showError(error: Boolean) {
        when (error) {
            true -> {
                requireView().findViewById<LinearLayout>(R.id.ctnError).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.ctnError).visibility = View.GONE
            }
        }
    }

    private fun scrollToTop() {
        val rootView = view
        // getGlobalVisibleRect returns false when no part of the view is on screen, so a hidden
        // page keeps its scroll position while a visible one jumps to the top.
        if (rootView != null && isAdded && rootView.getGlobalVisibleRect(Rect())) {
            requireView().findViewById<RecyclerView>(R.id.rvCategory).scrollToPosition(0)
        }
    }

    //endregion

    companion object

}
