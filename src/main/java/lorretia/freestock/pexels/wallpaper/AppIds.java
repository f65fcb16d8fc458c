/*
 * Copies view ids from the generated R class into static fields, grouped in two nested holders,
 * ViewIds and Id, so code can read a view id through AppIds instead of through R. Each field takes
 * its value when its holder class is first initialised, and nothing in these classes writes to it
 * again. tabLayout appears in both holders and holds the same R.id value in each.
 */
package lorretia.freestock.pexels.wallpaper;

import lorretia.wallpaper.pexels.R;

/**
 * View ids the code looks up, each the R.id of the same name. R ids are generated non-final, so
 * these are plain static fields and cannot be used as switch labels.
 */
public final class AppIds {

    /**
     * The private constructor keeps AppIds from being instantiated, since it only groups the two
     * holders.
     */
    private AppIds() {
    }

    /**
     * Holds most of the view ids, each field named exactly like its R.id entry.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        /**
         * The fields are public and non-final, so any caller can reassign one, and a later read
         * would then return that value instead of the R.id value.
         */
        public static int btnFacebook = R.id.btnFacebook;
        public static int btnFacebookLogin = R.id.btnFacebookLogin;
        public static int btnGoogle = R.id.btnGoogle;
        public static int btnRetry = R.id.btnRetry;
        public static int btnTwitter = R.id.btnTwitter;
        public static int btnTwitterLogin = R.id.btnTwitterLogin;
        public static int clpPopularSearch = R.id.clpPopularSearch;
        public static int ctnError = R.id.ctnError;
        public static int ctnImageListAd = R.id.ctnImageListAd;
        public static int drawerLayout = R.id.drawerLayout;
        public static int frameContainer = R.id.frameContainer;
        public static int ivAvatar = R.id.ivAvatar;
        public static int ivCategory = R.id.ivCategory;
        public static int ivColorItem = R.id.ivColorItem;
        public static int ivError = R.id.ivError;
        public static int ivItem = R.id.ivItem;
        public static int nvNavigation = R.id.nvNavigation;
        public static int pbLoadMore = R.id.pbLoadMore;
        public static int pbLoading = R.id.pbLoading;
        public static int rvDefaultColors = R.id.rvDefaultColors;
        public static int rvImageList = R.id.rvImageList;
        public static int rvPopularSearch = R.id.rvPopularSearch;
        public static int tabLayout = R.id.tabLayout;
        public static int tag_item_container = R.id.tag_item_container;
        public static int toolbar = R.id.toolbar;
        public static int tvAppName = R.id.tvAppName;
        public static int tvCategory = R.id.tvCategory;
        public static int tvError = R.id.tvError;
        public static int tvName = R.id.tvName;
        public static int tvTag = R.id.tvTag;
    }

    /**
     * A second, smaller holder, whose tabLayout field holds the same value as ViewIds.tabLayout.
     */
    public static final class Id {

        private Id() {
        }

        public static int tabLayout = R.id.tabLayout;
        public static int vpExplore = R.id.vpExplore;
    }
}
