/*
 * Shows the favorite images from FavoriteViewModel in a grid, with a loading indicator and an
 * empty-state view, and opens DetailActivity for a tapped image. onActivityCreated wires two
 * LiveData observers, installs the adapter, then registers with EventBus; onDestroyView
 * unregisters, so there is one registration per view. The view model's onUserChanged is called on
 * every resume, when a hidden fragment is shown again, and on each EventBusHelper event, so the
 * list is refreshed for the current user. Columns are 2 in portrait and 4 otherwise.
 */
package lorretia.freestock.pexels.wallpaper.ui.favorite

import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.wang.avi.AVLoadingIndicatorView
import lorretia.freestock.pexels.wallpaper.R.id
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBusHelper
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListAdapter
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.startActivityWithAction
import lorretia.wallpaper.pexels.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavoriteFragment : BaseFragment() {

    companion object {

    }

    private var emptyView: View? = null
    private lateinit var viewModel: FavoriteViewModel
    /**
     * Handed to the adapter once at setup; later data arrives through updateList.
     */
    private var images: MutableList<FSImage> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_list_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = getViewModel(FavoriteViewModel::class.java, false)
        viewModel.getFavoriteImages().observe(viewLifecycleOwner, Observer<List<FSImage>> { it ->
            it?.let {
                showImages(it)
            }
        })

        // While loading is true the list is hidden and the indicator animates in; false reverses
        // both. Null values are ignored.
        viewModel.getLoading().observe(viewLifecycleOwner, Observer<Boolean> {
            it?.let {
                requireView().findViewById<RecyclerView>(R.id.rvImageList).let { rv ->
                    if (it) {
                        requireView().findViewById<AVLoadingIndicatorView>(R.id.pbLoading).smoothToShow()
                        rv.visibility = View.GONE
                    } else {
                        requireView().findViewById<AVLoadingIndicatorView>(R.id.pbLoading).smoothToHide()
                        rv.visibility = View.VISIBLE
                    }
                }
            }
        })

        setupRecycler()
        // Registration comes after viewModel is assigned, because the subscriber uses it and an
        // event delivered earlier would hit an uninitialized lateinit property.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that, after returning to this screen, the favorites match
        // whichever user is current.
        viewModel.onUserChanged()
    }

    /**
     * Show and hide transactions do not call onResume, so a fragment shown again reloads here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.onUserChanged()
        }
    }

    private fun showImages(favoriteImages: List<FSImage>) {
        // An empty list shows the empty view and still clears the adapter's old rows.
        setEmptyVisible(favoriteImages.isEmpty())
        requireView().findViewById<RecyclerView>(R.id.rvImageList).let {
            val adapter = it.adapter as ImageListAdapter
            adapter.updateList(favoriteImages)
        }
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            if (emptyView == null) {
                // The stub is gone from the hierarchy after its one inflate, so the inflated view
                // is kept for later toggles.
                emptyView = requireView().findViewById<ViewStub>(R.id.vsNoFavorite).inflate()
            }
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rvImageList).let {
            it.adapter = ImageListAdapter(it.context, images, object : ResultCallback<BaseImage> {
                override fun onResult(clickedBaseImage: BaseImage) {
                    // Only FSImage items open the detail screen; any other BaseImage is ignored.
                    if (clickedBaseImage is FSImage) {
                        viewModel.logAction("favorite_image")
                        startActivityWithAction(DetailActivity::class.java) {
                            putExtra("image_instance", clickedBaseImage)
                        }
                    }
                }
            })
            // With a null activity the comparison is false and the grid uses 4 columns.
            it.layoutManager = GridLayoutManager(it.context, if (activity?.resources?.configuration?.orientation
                    == Configuration.ORIENTATION_PORTRAIT) 2 else 4)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val grid = requireView().findViewById<RecyclerView>(R.id.rvImageList)
        // Adjusts spanCount on the existing layout manager, so the adapter and data survive the
        // change.
        val numberOfColumns = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 4
        (grid.layoutManager as GridLayoutManager).spanCount = numberOfColumns
    }

    /**
     * MAIN mode delivers on the main thread whatever thread posted, and any posted EventBusHelper
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignedOut(event: EventBusHelper) {
        viewModel.onUserChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onActivityCreated; registering the same subscriber twice
        // throws in EventBus, so a rebuilt view must start unregistered.
        EventBus.getDefault().unregister(this)
        emptyView = null
    }

}
