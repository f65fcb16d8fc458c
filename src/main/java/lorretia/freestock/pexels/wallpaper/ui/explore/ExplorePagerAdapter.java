package lorretia.freestock.pexels.wallpaper.ui.explore;

import android.content.Context;
import android.support.v4.app.j;
import android.support.v4.app.o;
import android.support.v4.app.s;

import lorretia.freestock.pexels.wallpaper.ui.category.CategoryFragment;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListFragment;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ListCategory;
import lorretia.wallpaper.pexels.R;

/**
 * Pages are indexed 0 to 4 in the same order as titles.
 */
public final class ExplorePagerAdapter extends s {
    private final java.lang.String[] titles;
    
    public ExplorePagerAdapter(Context context, o fragmentManager) {
        super(fragmentManager);
        // The order here must match the cases in a(int). The array length sets the page count.
        String[] titles = new String[5];
        titles[0] = context.getResources().getString(R.string.string_category);
        titles[1] = context.getResources().getString(R.string.string_trend);
        titles[2] = context.getResources().getString(R.string.string_new);
        titles[3] = context.getResources().getString(R.string.string_month_popular);
        titles[4] = context.getResources().getString(R.string.string_all_time_popular);
        this.titles = titles;
    }
    
    @java.lang.Override()
    public int b() {
        // Adding a page needs both a title here and a case in a(int).
        return titles.length;
    }
    
    @java.lang.Override()
    public j a(int i) {
        // Each call builds a new fragment instance.
        j fragment = null;
        switch (i) {
            case 0:
                fragment = new CategoryFragment();
                break;
            case 1:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.TREND.getKey(), ListCategory.TREND.getTitle());
                break;
            case 2:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.NEW.getKey(), ListCategory.NEW.getTitle());
                break;
            case 3:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.MONTH_POPULAR.getKey(), ListCategory.MONTH_POPULAR.getTitle());
                break;
            case 4:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.ALL_TIME_POPULAR.getKey(), ListCategory.ALL_TIME_POPULAR.getTitle());
                break;
            // Positions outside 0 to 4 yield null.
            default:
                break;
        }
        return fragment;
    }
    
    @java.lang.Override()
    public java.lang.CharSequence c(int position) {
        // A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
