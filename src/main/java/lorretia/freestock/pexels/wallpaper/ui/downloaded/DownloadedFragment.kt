/*
 * Shows the images from DownloadViewModel in a grid and opens DetailActivity for a tapped one.
 * onActivityCreated fetches the view model, subscribes to its list, then installs the adapter.
 * Each emission replaces the adapter's contents and toggles an empty-state view that is inflated
 * from a ViewStub only when first needed. The grid has 2 columns in portrait and 4 otherwise, set
 * at setup and again on configuration changes.
 */
package lorretia.freestock.pexels.wallpaper.ui.downloaded

import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import lorretia.freestock.pexels.wallpaper.R.id
import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListAdapter
import lorretia.freestock.pexels.wallpaper.util.ResultCallback
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.startActivityWithAction
import lorretia.wallpaper.pexels.R

class DownloadedFragment : BaseFragment() {

    companion object {

    }

    private var emptyView: View? = null
    private lateinit var viewModel: DownloadViewModel
    /**
     * Initial backing list for the adapter; later contents arrive only through updateList.
     */
    private val images: MutableList<Image> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_list_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = getViewModel(DownloadViewModel::class.java, false)
        // Null emissions are skipped. The observer is tied to this view's lifecycle, so no
        // value arrives before onStart.
        viewModel.getDownloadedImages().observe(viewLifecycleOwner, Observer<List<BaseImage>> { it ->
            it?.let {
                showImages(it)
            }
        })

        // showImages casts the RecyclerView's adapter with as, so the adapter must be installed
        // before the first value is delivered; a null adapter there would throw.
        setupRecycler()
    }

    private fun showImages(downloadedImages: List<BaseImage>) {
        // An empty list still goes to the adapter, so rows left from an earlier emission are
        // cleared while the empty view shows.
        setEmptyVisible(downloadedImages.isEmpty())
        requireView().findViewById<RecyclerView>(R.id.rvImageList).let {
            val adapter = it.adapter as ImageListAdapter
            adapter.updateList(downloadedImages)
        }
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            // A ViewStub can be inflated only once and is then removed from the hierarchy, so a
            // second lookup of vsNoDownload would return null; the inflated view is cached
            // instead.
            if (emptyView == null) {
                emptyView = requireView().findViewById<ViewStub>(R.id.vsNoDownload).inflate()
            }
            emptyView?.visibility = View.VISIBLE
        } else {
            // If the empty view was never inflated there is nothing to hide, and it stays null.
            emptyView?.visibility = View.GONE
        }
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rvImageList).let {
            it.adapter = ImageListAdapter(it.context, images, object : ResultCallback<BaseImage> {
                override fun onResult(clickedBaseImage: BaseImage) {
                    // Only Image items open the detail screen; clicks on any other BaseImage
                    // subtype do nothing.
                    if (clickedBaseImage is Image) {
                        viewModel.trackAction("downloaded_image")
                        startActivityWithAction(DetailActivity::class.java) {
                            putExtra("image_instance", clickedBaseImage)
                        }
                    }
                }
            })
            // If the fragment is detached and activity is null, the comparison is false and the
            // grid falls back to 4 columns.
            it.layoutManager = GridLayoutManager(it.context, if (activity?.resources?.configuration?.orientation
                    == Configuration.ORIENTATION_PORTRAIT) 2 else 4)
        }
    }

    /**
     * Runs only when the host activity handles the configuration change itself; otherwise the view
     * is rebuilt and setupRecycler picks the count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val grid = requireView().findViewById<RecyclerView>(R.id.rvImageList)
        // Rotating to landscape sets spanCount to 4 on the existing layout manager, so the adapter
        // and its data are kept.
        val numberOfColumns = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 4
        (grid.layoutManager as GridLayoutManager).spanCount = numberOfColumns
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The stub inflated into the old view is gone with it.
        emptyView = null
    }
}
