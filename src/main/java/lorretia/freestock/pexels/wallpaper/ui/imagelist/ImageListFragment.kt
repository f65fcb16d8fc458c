/*
 * Shows a paged grid of images for one list category, driven by ImageListViewModel.
 * onActivityCreated wires the LiveData observers, reads the category and link from the arguments,
 * builds the grid and retry button, then asks for the first page. Scrolling down near the end
 * appends a placeholder row and asks for another page; onImagesLoaded or showNoConnection later
 * removes that row and clears loadingMore, so the flag allows one pending page request at a time.
 * The fragment owns the images list the adapter reads, and each change to it is paired with a
 * matching adapter notification. A refresh signal from ExploreViewModel scrolls the grid back to
 * the top.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist

import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import lorretia.freestock.pexels.wallpaper.AppIds
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.startActivityWithAction
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreViewModel
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.wallpaper.pexels.R

class ImageListFragment : BaseFragment() {
    companion object {
        /**
         * Packs the category index and main link under the same keys onActivityCreated reads back;
         * the link is handed to the view model there.
         */
        fun newInstance(imageListType: Int, mainLink: String): ImageListFragment {
            val f = ImageListFragment()
            val args = Bundle()
            args.putInt("image_list_type", imageListType)
            args.putString("image_list_main_link", mainLink)
            f.arguments = args
            return f
        }
    }

    /**
     * While true, the scroll listener starts no further page, and both result handlers treat the
     * last element of images as the placeholder and remove it.
     */
    private var loadingMore = false
    private lateinit var viewModel: ImageListViewModel
    private lateinit var exploreViewModel: ExploreViewModel
    /**
     * Stays TREND's index unless arguments override it; it picks the analytics label and enables
     * the empty-search message.
     */
    private var imageListType = ListCategory.TREND.index
    /**
     * Passed to the adapter at setup; every mutation below is followed by an adapter notify call
     * so the grid stays in step with it.
     */
    private val images = mutableListOf<FSImage>()

    /**
     * Image items take one column, while loading and ad rows take 2, so in portrait (2 columns) a
     * loading row fills the full width and in landscape (4 columns) half a row.
     */
    private class ImageSpanSizeLookup(private val rv: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val viewType = ImageListAdapter.ViewType.fromValue(rv.adapter.getItemViewType(position))

            return when (viewType) {
                ImageListAdapter.ViewType.ITEM ->
                    1
                ImageListAdapter.ViewType.LOADING,
                ImageListAdapter.ViewType.AD ->
                    2
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_list_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs first because the argument block below calls viewModel, a lateinit property that
        // would throw if read before assignment.
        setupViewModels()

        val args = arguments
        // Without arguments the type stays TREND and no URL is set before fetchImages.
        if (args != null) {
            imageListType = args.getInt("image_list_type")
            val link = args.getString("image_list_main_link")
            viewModel.setUrl(link)
        }

        // Must run before the fetch, since onImagesLoaded and showNoConnection dereference the
        // RecyclerView's adapter.
        setupRecyclerView()
        setupRetryButton()

        viewModel.fetchImages()
    }

    private fun setupViewModels() {
        viewModel = getViewModel(ImageListViewModel::class.java, false)
        viewModel.loadErrorLiveData.observe(viewLifecycleOwner, Observer {
            // Every emission of loadErrorLiveData is treated as a connection failure, whatever its
            // value.
            showNoConnection()
        })
        viewModel.imagesLiveData.observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored.
            it?.let { onImagesLoaded(it) }
        })
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            it?.let { showLoading(it) }
        })

        exploreViewModel = getViewModel(ExploreViewModel::class.java)
        // Each refresh emission scrolls to the top, but scrollToTop acts only while this fragment
        // is on screen.
        exploreViewModel.refreshRequested.observe(viewLifecycleOwner, Observer {
            scrollToTop()
        })
    }

    private fun setupRetryButton() {
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.btnRetry).setOnClickListener {
            // Hides the error panel, then retries the fetch with the view model's existing state.
            requireView().findViewById<LinearLayout>(AppIds.ViewIds.ctnError).visibility = View.GONE

            viewModel.fetchImages()
        }
    }

    private fun setupRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList)
        // The grid stays hidden until the first non-paging result reaches onImagesLoaded.
        rv.visibility = View.GONE

        // Two columns in portrait, four otherwise; onConfigurationChanged applies the same rule
        // after rotation.
        val layoutManager = if (activity?.resources?.configuration?.orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager(rv.context, 2)
        } else {
            GridLayoutManager(rv.context, 4)
        }
        layoutManager.spanSizeLookup = ImageSpanSizeLookup(rv)
        rv.layoutManager = layoutManager

        val cb = object : ResultCallback<BaseImage> {
            override fun onResult(item: BaseImage) {
                viewModel.logAction(
                        when (ListCategory.Companion.fromIndex(imageListType)) {
                            ListCategory.TREND -> "trend_image"
                            ListCategory.NEW -> "new_image"
                            ListCategory.MONTH_POPULAR -> "month_popular_image"
                            ListCategory.ALL_TIME_POPULAR -> "all_time_image"
                            ListCategory.SEARCH -> "search_image"
                        })

                openDetail(item)
            }
        }

        rv.adapter = ImageListAdapter(rv.context, images, cb)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    // Despite the name this is the adapter's total count, placeholder and ad rows
                    // included; with 30 rows, paging starts once the last visible position reaches
                    // 23, above 30 - 8 = 22.
                    val visibleItemCount = recyclerView.adapter.itemCount
                    val lm = recyclerView.layoutManager as GridLayoutManager
                    val pastVisibleItems = lm.findLastVisibleItemPosition()

                    // Load the next page once the user scrolls within 8 items of the end
                    if (pastVisibleItems > (visibleItemCount - 8) && !loadingMore) {
                        // Set before loadNextPage so later scroll events in the same gesture
                        // cannot start a second request.
                        loadingMore = true
                        loadNextPage()
                    }
                }
            }
        })
    }

    private fun openDetail(image: BaseImage) {
        this.startActivityWithAction(DetailActivity::class.java) {
            // The cast requires the clicked image to implement Parcelable.
            putExtra("image_instance", image as Parcelable)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val rv = requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList)
        val layoutManager = rv.layoutManager as GridLayoutManager
        // Changes the span count in place rather than building a new layout manager, keeping the
        // scroll position.
        layoutManager.spanCount =
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 2
                else 4
    }

    private fun loadNextPage() {
        // The insert is posted because this runs inside onScrolled, and RecyclerView rejects
        // adapter changes during a scroll callback; the fetch below is therefore issued before the
        // placeholder is actually added.
        requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList).post {
            // Placeholder item shown as the loading row at the end of the list
            val loadingFSI = FSImage()
            loadingFSI.name = "loading"
            images.add(loadingFSI)

            requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList)
                    .adapter.notifyItemInserted(images.size - 1)
        }

        viewModel.fetchImages()
    }

    private fun onImagesLoaded(list: List<FSImage>) {
        val newsCount = list.size

        val rv = requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList)

        // Shows the empty-search panel only for the SEARCH category when nothing is displayed and
        // the new page is empty; during paging the placeholder keeps itemCount above zero, so this
        // applies only to the first page.
        if (newsCount == 0 && rv.adapter.itemCount == 0 && imageListType == ListCategory.SEARCH.index) {
            showSearchEmpty()
        }

        if (loadingMore) {
            // Removes the placeholder; the size after removal equals its old index, e.g. 21
            // elements with the placeholder at 20 leave size 20 and notify position 20.
            images.removeAt(images.size - 1)
            rv.adapter.notifyItemRemoved(images.size)
            loadingMore = false
        } else {
            rv.visibility = View.VISIBLE
        }

        images.addAll(list)
        // The start index is the new size minus the new count, e.g. 20 existing plus 15 new gives
        // positions 20 to 34; an empty page notifies a range of zero.
        rv.adapter.notifyItemRangeInserted(images.size - newsCount, newsCount)
    }

    private fun showSearchEmpty() {
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.ctnError).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(AppIds.ViewIds.ivError)
                .setImageResource(R.drawable.ic_no_search_found)
        requireView().findViewById<TextView>(AppIds.ViewIds.tvError).text =
                getString(R.string.string_no_result_found)
    }

    private fun showNoConnection() {
        // A failed page fetch still removes the placeholder and clears the flag, so scrolling can
        // request the page again.
        if (loadingMore) {
            images.removeAt(images.size - 1)
            requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList)
                    .adapter.notifyItemRemoved(images.size)
            loadingMore = false
        }

        // The error panel appears only when nothing is displayed; a failed next page leaves the
        // existing grid as it is.
        if (images.size == 0) {
            val ll = requireView().findViewById<LinearLayout>(AppIds.ViewIds.ctnError)
            ll.visibility = View.VISIBLE
            requireView().findViewById<TextView>(AppIds.ViewIds.tvError).text = getString(R.string.string_no_internet_connection)
            requireView().findViewById<ImageView>(AppIds.ViewIds.ivError).setImageResource(R.drawable.ic_wifi_off)
        }
    }

    private fun scrollToTop() {
        view?.let {
            // getGlobalVisibleRect returns false when no part of the view is on screen, so hidden
            // tabs keep their scroll position.
            if (isVisible && it.getGlobalVisibleRect(Rect())) {
                requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvImageList).scrollToPosition(0)
            }
        }
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            requireView().findViewById<AVLoadingIndicatorView>(AppIds.ViewIds.pbLoading).smoothToShow()
        } else {
            requireView().findViewById<AVLoadingIndicatorView>(AppIds.ViewIds.pbLoading).smoothToHide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
