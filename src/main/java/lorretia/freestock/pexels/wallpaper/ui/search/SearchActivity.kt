/*
 * A search screen that swaps two fragments in ctnSearchContent: a SearchFragment tagged
 * "fragment_default" and an ImageListFragment of results tagged "fragment_search". A search can
 * come from the keyboard's search action, a Category passed in the intent, the view model's
 * selectedTag, or a color picked in a color-wheel dialog. Each becomes a Category whose link
 * SearchUrlBuilder builds, and showCategoryResults displays it. Whenever the field text is set,
 * updateColorIndicator reads text beginning with "color:" and tints the indicator icon.
 * selectedColor remembers the last valid color so the picker opens on it. Back from results
 * returns to the search fragment before leaving.
 */
package lorretia.freestock.pexels.wallpaper.ui.search

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.EditorInfo
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category
import lorretia.freestock.pexels.wallpaper.extensions.getViewModel
import lorretia.freestock.pexels.wallpaper.extensions.hideKeyboard
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListFragment
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ListCategory
import lorretia.freestock.pexels.wallpaper.ui.search.colors.SearchFragment
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder
import lorretia.wallpaper.pexels.R
import timber.log.Timber
import android.widget.EditText
import android.widget.ImageView
import java.util.Arrays

class SearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds "#" plus six hex digits, set by the picker or by applyColorIndicator after a
     * successful parse. While it is null, the picker starts on white.
     */
    private var selectedColor: String? = null
    /**
     * Set either from a restored fragment in onCreate or on first use in showSearchFragment, so
     * every reader checks isInitialized first.
     */
    private lateinit var searchFragment: SearchFragment
    /**
     * Filled from default_color_code; updateColorIndicator reads indexes 0 to 11 as red, orange,
     * yellow, green, turquoise, blue, violet, pink, brown, black, gray and white.
     */
    private val colorNames = mutableListOf<String>()
    private lateinit var viewModel: SearchViewModel

    // The views of activity_search, looked up by id.
    private val ctnBack: View get() = findViewCached(R.id.ctnBack)
    private val ctnClear: View get() = findViewCached(R.id.ctnClear)
    private val ctnColorIndicator: View get() = findViewCached(R.id.ctnColorIndicator)
    private val edtSearchField: EditText get() = findViewCached(R.id.edtSearchField) as EditText
    private val ivColorIndicator: ImageView get() = findViewCached(R.id.ivColorIndicator) as ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        viewModel = getViewModel(SearchViewModel::class.java)
        setupSearchField()
        setupClickListeners()

        // colorNames must be filled before loadCategoryFromIntent, because showCategoryResults
        // sets the field text and updateColorIndicator may then index into this list.
        val colorList = Arrays.asList(*resources.getStringArray(R.array.default_color_code))
        colorNames.addAll(colorList)
        // A SearchFragment restored after recreation is reused rather than added again.
        (supportFragmentManager.findFragmentByTag("fragment_default") as? SearchFragment)?.let { searchFragment = it }
        // This runs after the restore lookup so that showSearchFragment reuses a restored fragment
        // instead of adding a second one under the same tag.
        loadCategoryFromIntent()

        // A null value is ignored; any other category replaces the current results.
        viewModel.selectedTag.observe(this, Observer { category ->
            category?.let { showCategoryResults(it.category) }
        })
    }

    private fun setupClickListeners() {
        ctnBack.setOnClickListener(this)
        ctnClear.setOnClickListener(this)
        ctnColorIndicator.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ctnBack -> onBackPressed()
            R.id.ctnClear -> {
                // showSearchFragment also empties the field, so this both clears the query and
                // returns to the search screen.
                showSearchFragment()
                edtSearchField.requestFocus()
            }
            R.id.ctnColorIndicator -> showColorPicker()
        }
    }

    /**
     * If a SearchFragment was created and isVisible is false, back returns to the search screen instead
     * of leaving the activity.
     */
    override fun onBackPressed() {
        if(::searchFragment.isInitialized
            && !searchFragment.isVisible) {

            showSearchFragment()
            return
        }

        super.onBackPressed()
    }

    private fun setupSearchField() {
        // Only IME_ACTION_SEARCH is consumed (returns true); any other action returns false and
        // keeps the editor's default handling.
        edtSearchField.setOnEditorActionListener {
                textView, i, keyEvent ->

            if(i == EditorInfo.IME_ACTION_SEARCH){
                openKeywordSearch(textView.text.toString())
                edtSearchField.clearFocus()
                hideKeyboard()
                updateColorIndicator()

                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
    }


    /**
     * The keyword becomes both the category name and the input to buildSearchUrl, so "color:red"
     * typed here is searched as plain text and also drives the color indicator.
     */
    private fun openKeywordSearch(keyword: String) {
        showCategoryResults(
            Category(
                keyword,
                SearchUrlBuilder.INSTANCE.buildSearchUrl(keyword),
                ""
            )
        )
    }

    private fun loadCategoryFromIntent() {

        // The intent carries the starting category under "category_instance"; without it the
        // screen opens on the search fragment.
        val categoryToLoad = intent.getParcelableExtra<Category>("category_instance")

        if(categoryToLoad == null) {
            showSearchFragment()
        } else {
            showCategoryResults(categoryToLoad)
        }
    }

    /**
     * The search fragment is shown again if it is already added, or added under "fragment_default"
     * otherwise. Any results fragment is removed in the same transaction, so the swap is a single
     * fade. Afterwards the field is emptied.
     */
    private fun showSearchFragment(){

        val categoryFragment = if (::searchFragment.isInitialized) { searchFragment }
        else { SearchFragment().also { searchFragment = it } }

        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        if (categoryFragment.isAdded) {
            ft.show(categoryFragment)
        } else {
            ft.add(R.id.ctnSearchContent, categoryFragment, "fragment_default")
        }

        val fragment = supportFragmentManager.findFragmentByTag("fragment_search")
        if (fragment != null && fragment.isAdded) {
            ft.remove(fragment)
        }

        ft.commit()

        setSearchFieldText("")
    }

    /**
     * Every call builds a new ImageListFragment for category.link. Any earlier "fragment_search"
     * is removed in the same transaction so only one results list exists. The search fragment is
     * hidden rather than removed, so onBackPressed can show it again.
     */
    private fun showCategoryResults(category : Category){

        val listFragment = ImageListFragment.newInstance(
            ListCategory.SEARCH.index, category.link)

        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        val frag = supportFragmentManager.findFragmentByTag("fragment_search")
        if(frag != null){
            ft.remove(frag)
        }
        ft.add(R.id.ctnSearchContent, listFragment, "fragment_search")

        if (::searchFragment.isInitialized && searchFragment.isAdded) {
            ft.hide(searchFragment)
        }

        ft.commit()

        setSearchFieldText(category.name)
    }

    /**
     * Setting the text always runs updateColorIndicator, so the icon follows every programmatic
     * change of the query.
     */
    private fun setSearchFieldText(text: String){

        edtSearchField.setText(text)
        edtSearchField.clearFocus()
        updateColorIndicator()
    }

    /**
     * Example: "color: Red" gives " Red" after the first ':', which is trimmed to "Red". It has no
     * '#', matches "red" ignoring case and becomes colorNames[0]. "color:#3366CC" passes "#3366CC"
     * through unchanged, while "color:teal" or text without the prefix shows the color-wheel icon.
     */
    private fun updateColorIndicator() {
        val currentInput = edtSearchField.text.toString()

        if (!currentInput.startsWith("color:")) {
            applyColorIndicator(null)

            return
        }

        // Only this path changes the indicator's visibility; the other paths just swap its image.
        ivColorIndicator.visibility = View.VISIBLE
        Timber.d("Search text = $currentInput")
        // The predicate trims spaces and control characters from both ends.
        val colorTxt = currentInput.substring(currentInput.indexOf(":") + 1).trim { it <= ' ' }
        Timber.d("Color code = $colorTxt")
        // colorTxt is a non-null String, so the !! below cannot throw.
        var colorIndicator: String? = colorTxt

        // Named colors are mapped to the default color codes in their fixed order
        if (!colorIndicator!!.contains("#")) {
            when {
                colorIndicator.equals("red", ignoreCase = true) -> {
                    colorIndicator = colorNames[0]
                }
                colorIndicator.equals("orange", ignoreCase = true) -> {
                    colorIndicator = colorNames[1]
                }
                colorIndicator.equals("yellow", ignoreCase = true) -> {
                    colorIndicator = colorNames[2]
                }
                colorIndicator.equals("green", ignoreCase = true) -> {
                    colorIndicator = colorNames[3]
                }
                colorIndicator.equals("turquoise", ignoreCase = true) -> {
                    colorIndicator = colorNames[4]
                }
                colorIndicator.equals("blue", ignoreCase = true) -> {
                    colorIndicator = colorNames[5]
                }
                colorIndicator.equals("violet", ignoreCase = true) -> {
                    colorIndicator = colorNames[6]
                }
                colorIndicator.equals("pink", ignoreCase = true) -> {
                    colorIndicator = colorNames[7]
                }
                colorIndicator.equals("brown", ignoreCase = true) -> {
                    colorIndicator = colorNames[8]
                }
                colorIndicator.equals("black", ignoreCase = true) -> {
                    colorIndicator = colorNames[9]
                }
                colorIndicator.equals("gray", ignoreCase = true) -> {
                    colorIndicator = colorNames[10]
                }
                colorIndicator.equals("white", ignoreCase = true) -> {
                    colorIndicator = colorNames[11]
                }
                else -> {
                    applyColorIndicator(null)
                    return
                }
            }
        }

        // Codes containing '#' arrive here as typed; applyColorIndicator decides whether they are
        // usable.
        applyColorIndicator(colorIndicator)
    }

    private fun showColorPicker() {
        // selectedColor only ever holds "#" plus six hex digits, so parseColor here gets a
        // parsable value.
        val initialColor: Int = selectedColor?.let { Color.parseColor(it) } ?: Color.WHITE

        com.flask.colorpicker.builder.ColorPickerDialogBuilder
            .with(this)
            .initialColor(initialColor)
            .wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(18)
            .lightnessSliderOnly()
            .setPositiveButton("ok", object : com.flask.colorpicker.builder.ColorPickerClickListener {
                override fun onClick(dialog: DialogInterface?, lastSelectedColor: Int, allColors: Array<Int>?) {
                    // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads, so 0xFF0000FF
                    // becomes "#0000FF".
                    val colorCode = String.format("#%06X", 0xFFFFFF and lastSelectedColor)
                    Timber.d("onPositiveClick color = $colorCode")

                    selectedColor = String.format("#%06X", (0xFFFFFF and lastSelectedColor))
                    // The resource string wraps the hex code into search text; that text becomes
                    // the category name and then the field text, which updateColorIndicator reads.
                    val prefixedColorCode = getString(R.string.string_color_search_prefix_text, selectedColor)
                    openColorSearch(prefixedColorCode)
                }
            })
            .setNegativeButton("cancel", DialogInterface.OnClickListener { _, _ -> })
            .showColorEdit(true)
            .setColorEditTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            .build()
            .apply {
                // The dialog window's background takes colorPrimary before the dialog is shown.
                window?.decorView?.setBackgroundColor(
                    ContextCompat.getColor(
                        this@SearchActivity,
                        R.color.colorPrimary
                    ))
                show()
            }
    }

    private fun openColorSearch(colorCode: String) {
        showCategoryResults(
            Category(
            colorCode, SearchUrlBuilder.INSTANCE.buildSearchUrl(colorCode), "")
        )
    }

    /**
     * Only "#" plus six characters is tried: "#3366CC" passes this check, while "#FFF" goes
     * straight to the wheel icon. parseColor throws IllegalArgumentException for a code such as
     * "#GGGGGG"; the catch then replaces the layered drawable with the wheel icon, and
     * selectedColor stays unchanged.
     */
    private fun applyColorIndicator(colorCode: String?) {

        if (colorCode != null
            && colorCode.startsWith("#")
            && colorCode.length == 7) {

            try {
                ivColorIndicator.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.default_color_drawable)
                )
                val drawable = ivColorIndicator.drawable as LayerDrawable

                // Layer 1 of default_color_drawable is the part tinted with the parsed color, made
                // visible before the filter is applied.
                drawable.getDrawable(1).setVisible(true, true)
                drawable.getDrawable(1).setColorFilter(
                    Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)
                selectedColor = colorCode
            } catch (e: IllegalArgumentException) {
                Timber.e(e)

                ivColorIndicator.setImageResource(R.drawable.ic_color_wheel)
            }
        } else {
            ivColorIndicator.setImageResource(R.drawable.ic_color_wheel)
        }
    }

    companion object {
    }
}
