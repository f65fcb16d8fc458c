/*
 * A dialog that collects a star rating and an optional message, passes button clicks to a
 * RatingViewModel, and reacts to that view model's LiveData events. newInstance stores the
 * "is_closing" flag in the arguments, and onActivityCreated hands it to the view model.
 * onActivityCreated also wires the buttons and subscribes to the events. Those events reveal the
 * message or store panels, show a toast, dismiss the dialog, finish the host activity or open the
 * store listing. Each view property calls findViewCached on every read, so the properties are only
 * usable once the dialog's view exists.
 */
package lorretia.freestock.pexels.wallpaper.ui.main.rating

import android.arch.lifecycle.Observer
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lorretia.freestock.pexels.wallpaper.ui.base.BaseDialogFragment
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.showToast
import lorretia.wallpaper.pexels.R
import android.widget.EditText
import android.widget.RatingBar

class RatingDialog : BaseDialogFragment() {

    /**
     * Assigned only at the end of onActivityCreated; the click listeners read it when clicked,
     * which happens after that method has returned.
     */
    private lateinit var viewModel: RatingViewModel

    // The views of dialog_rate_us, looked up by id.
    private val btnSubmit: View get() = findViewCached(R.id.btnSubmit)
    private val btnLater: View get() = findViewCached(R.id.btnLater)
    private val btnPlayStoreRate: View get() = findViewCached(R.id.btnPlayStoreRate)
    private val rbFeedback: RatingBar get() = findViewCached(R.id.rbFeedback) as RatingBar
    private val edtMessage: EditText get() = findViewCached(R.id.edtMessage) as EditText
    private val viewRatingMessage: View get() = findViewCached(R.id.viewRatingMessage)
    private val viewPlayStoreRating: View get() = findViewCached(R.id.viewPlayStoreRating)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.dialog_rate_us, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()

        btnSubmit.setOnClickListener {
            viewModel.submitRating(rbFeedback.rating, edtMessage.text.toString())
        }

        btnLater.setOnClickListener {
            viewModel.onLaterClicked()
        }

        // onDismissClicked leads to dismissEvent, whose observer opens the store listing and then
        // closes the dialog.
        btnPlayStoreRate.setOnClickListener {
            viewModel.onDismissClicked()
        }

        val ratingViewModel = getViewModel(RatingViewModel::class.java, false)

        // With no arguments bundle, or no "is_closing" key in it, the flag is false.
        ratingViewModel.setShowThanks(
            arguments?.getBoolean("is_closing", false) ?: false)

        // Each observer ignores the emitted Boolean value; only the arrival of an event matters.
        ratingViewModel.openStoreEvent.observe(this, Observer<Boolean> {
            showPlayStoreRating()
        })

        ratingViewModel.lowRatingEvent.observe(this, Observer<Boolean> {
            showRatingMessage()
        })

        ratingViewModel.getError().observe(this, Observer<Boolean> {
            dismissDialog()
        })

        ratingViewModel.getErrorMessageId().observe(this, Observer<Int> {
            it?.let { showToast(it) }
        })

        ratingViewModel.thankYouEvent.observe(this, Observer<Boolean> {
            closeActivity()
        })

        // openPlayStore runs before dismissDialog, while the fragment still has its host, because
        // openPlayStore needs getString, context and startActivity.
        ratingViewModel.dismissEvent.observe(this, Observer<Boolean> {
            openPlayStore()
            dismissDialog()
        })

        viewModel = ratingViewModel
    }

    /**
     * Both optional panels start hidden and are revealed only by the lowRatingEvent and
     * openStoreEvent observers.
     */
    private fun initViews() {
        viewRatingMessage.visibility = View.GONE
        viewPlayStoreRating.visibility = View.GONE


        // With no context attached, the stars keep their default tint.
        this.context?.let { ctx ->
            // Tint the filled star layer with the accent color and the empty layers with the shadow color
            val stars = rbFeedback.progressDrawable as LayerDrawable
            stars.getDrawable(2).setColorFilter(
                ContextCompat.getColor(ctx, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(0).setColorFilter(
                ContextCompat.getColor(ctx, R.color.shadow), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(1).setColorFilter(
                ContextCompat.getColor(ctx, R.color.shadow), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Marking the bar as an indicator makes the chosen rating read-only, and hiding Submit keeps
     * the same rating from being sent again.
     */
    private fun showPlayStoreRating() {
        viewPlayStoreRating.visibility = View.VISIBLE
        btnSubmit.visibility = View.GONE

        rbFeedback.setIsIndicator(true)
    }

    private fun showRatingMessage() {
        viewRatingMessage.visibility = View.VISIBLE
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun closeActivity() {
        activity?.finish()
    }

    // The package name is the format argument of app_market_link, and of the web link in the
    // fallback.
    private fun openPlayStore() {
        try {
            val playStoreIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    getString(
                        R.string.app_market_link,
                        context?.packageName
                    )
                )
            )
            startActivity(playStoreIntent)
        } catch (anfe: ActivityNotFoundException) {
            // No market app installed, open the store page through its web link
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.string_play_store_link, context?.packageName))
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fixed tag "RatingDialog" lets the fragment manager find this dialog again.
     */
    fun show(fragmentManager: FragmentManager){
        super.show(fragmentManager, "RatingDialog")
    }

    companion object {
        /**
         * The isClosing flag goes under "is_closing" in the arguments bundle, so it survives
         * recreation of the fragment. onActivityCreated reads it back and passes it to
         * setShowThanks.
         */
        fun newInstance(isClosing: Boolean): RatingDialog {
            val dialog = RatingDialog()
            val bundle = Bundle()
            bundle.putBoolean("is_closing", isClosing)
            dialog.arguments = bundle

            return dialog
        }
    }
}
