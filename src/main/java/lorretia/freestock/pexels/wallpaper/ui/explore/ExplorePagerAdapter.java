/*
 * Supplies the explore pager's five pages. Titles are read from string resources once, in the
 * constructor. getItem builds a new fragment for each position: a category browser at 0, and image
 * lists at 1 to 4 for the trend, new, monthly popular and all-time popular feeds, each made from
 * its ListCategory's index and main link. FragmentPagerAdapter calls getItem only when the
 * fragment manager holds no fragment for that position.
 */
package lorretia.freestock.pexels.wallpaper.ui.explore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lorretia.freestock.pexels.wallpaper.ui.category.CategoryFragment;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ImageListFragment;
import lorretia.freestock.pexels.wallpaper.ui.imagelist.ListCategory;
import lorretia.wallpaper.pexels.R;

public final class ExplorePagerAdapter extends FragmentPagerAdapter {
    private final java.lang.String[] titles;
    
    /**
     * The context is used only to read the title strings and is not kept.
     */
    public ExplorePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // The order here must match the cases in getItem(int). The array length sets the page count.
        String[] titles = new String[5];
        titles[0] = context.getResources().getString(R.string.string_category);
        titles[1] = context.getResources().getString(R.string.string_trend);
        titles[2] = context.getResources().getString(R.string.string_new);
        titles[3] = context.getResources().getString(R.string.string_month_popular);
        titles[4] = context.getResources().getString(R.string.string_all_time_popular);
        this.titles = titles;
    }
    
    @java.lang.Override()
    public int getCount() {
        // Adding a page needs both a title here and a case in getItem(int).
        return titles.length;
    }
    
    @java.lang.Override()
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new CategoryFragment();
                break;
            case 1:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.TREND.getIndex(), ListCategory.TREND.getMainLink());
                break;
            case 2:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.NEW.getIndex(), ListCategory.NEW.getMainLink());
                break;
            case 3:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.MONTH_POPULAR.getIndex(), ListCategory.MONTH_POPULAR.getMainLink());
                break;
            case 4:
                fragment = ImageListFragment.Companion.newInstance(ListCategory.ALL_TIME_POPULAR.getIndex(), ListCategory.ALL_TIME_POPULAR.getMainLink());
                break;
            // Positions outside 0 to 4 fall through and return null; because getCount returns
            // five, the pager never asks for them.
            default:
                break;
        }
        return fragment;
    }
    
    @java.lang.Override()
    public java.lang.CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
