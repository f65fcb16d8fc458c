/*
 * Hosts the main screen: a toolbar, a navigation drawer and one frame that switches between three
 * section fragments by showing one and hiding the others rather than replacing them. onCreate
 * wires the toolbar, drawer and explore section, then subscribes to four view-model events that
 * open the store-update dialog, the payload-driven update dialog or the rating dialog, or perform
 * the real back navigation. Login state read from the view model decides which drawer items and
 * header views are visible, and is refreshed on every resume and right after sign-out. Back
 * presses close the drawer first; otherwise the view model decides. Views are fetched through an
 * id-keyed cache.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.arch.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseUser;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.UpdateAppData;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseActivity;
import lorretia.freestock.pexels.wallpaper.ui.downloaded.DownloadedFragment;
import lorretia.freestock.pexels.wallpaper.ui.explore.ExploreFragment;
import lorretia.freestock.pexels.wallpaper.ui.favorite.FavoriteFragment;
import lorretia.freestock.pexels.wallpaper.ui.login.SignInActivity;
import lorretia.freestock.pexels.wallpaper.ui.main.rating.RatingDialog;
import lorretia.freestock.pexels.wallpaper.ui.search.SearchActivity;
import lorretia.freestock.pexels.wallpaper.extensions.ActivityExtKt;
import lorretia.wallpaper.pexels.R;

import java.util.HashMap;

public final class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Assigned only at the end of onCreate, after all four observers are registered, so it stays
     * null when the task-root check finishes the activity early.
     */
    private MainViewModel viewModel;

    /**
     * Created lazily by the matching show method and then kept, so switching sections reuses the
     * same fragment instances and their state instead of rebuilding them.
     */
    private ExploreFragment exploreFragment;
    private FavoriteFragment favoriteFragment;
    private DownloadedFragment downloadedFragment;

    /**
     * Root of the header inflated in setupDrawer; null until then, which is why both header update
     * methods check it first.
     */
    private View navHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The layout is already set, but when this activity is not the root of its task it
        // finishes here and skips every later step, including creating the view model.
        if (redirectIfNotTaskRoot()) return;

        setupToolbar();
        setupDrawer();

        // Explore is the section shown on launch.
        showExploreFragment();

        MobileAds.initialize(this, getString(R.string.string_admob_app_id));

        // Each observer below reacts to a single-purpose event; apart from the null check on the
        // update payload, the delivered value is ignored and only the arrival of an event matters.
        MainViewModel model = ActivityExtKt.getViewModel(this, MainViewModel.class);
        model.getNewVersionEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showPlayStoreUpdateDialog();
            }
        });
        model.getUpdateAppEvent().observe(this, new Observer<UpdateAppData>() {
            @Override
            public void onChanged(UpdateAppData updateAppData) {
                if (updateAppData != null) {
                    showUpdateDialog(updateAppData);
                }
            }
        });
        // Calling the superclass back handler here means the default back action runs only when
        // the view model emits this event; onBackPressed itself only calls checkShouldPrompt.
        model.getPromptEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MainActivity.super.onBackPressed();
            }
        });
        // Rating requests from the view model open the dialog with true, unlike the drawer item,
        // which passes false.
        model.getRateEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showRatingDialog(true);
            }
        });
        viewModel = model;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading login state on each resume means returning from the sign-in screen refreshes
        // the drawer items and header.
        updateNavigationState();
    }

    /**
     * Logged in shows avatar and name and hides the app name; logged out does the reverse. The
     * hidden views use INVISIBLE (4) rather than GONE, so they keep their space and the header
     * layout does not shift; VISIBLE is 0.
     */
    private void updateHeaderViews() {
        View view = navHeaderView;
        if (view != null) {
            if (viewModel.isLoggedIn()) {
                CircleImageView circleImageView = (CircleImageView) view.findViewById(AppIds.ViewIds.ivAvatar);
                circleImageView.setVisibility(0);
                TextView nameView = (TextView) view.findViewById(AppIds.ViewIds.tvName);
                nameView.setVisibility(0);
                TextView appNameView = (TextView) view.findViewById(AppIds.ViewIds.tvAppName);
                appNameView.setVisibility(4);
            } else {
                CircleImageView circleImageView = (CircleImageView) view.findViewById(AppIds.ViewIds.ivAvatar);
                circleImageView.setVisibility(4);
                TextView nameView = (TextView) view.findViewById(AppIds.ViewIds.tvName);
                nameView.setVisibility(4);
                TextView appNameView = (TextView) view.findViewById(AppIds.ViewIds.tvAppName);
                appNameView.setVisibility(0);
            }
        }
    }

    /**
     * The sign-in and sign-out items are kept mutually exclusive: with isLoggedIn true, sign-in is
     * hidden and sign-out shown, and the reverse when false. A missing menu or item is skipped.
     */
    private void updateNavigationState() {
        boolean isLoggedIn = viewModel.isLoggedIn();

        NavigationView navigationView = (NavigationView) findViewCached(AppIds.ViewIds.nvNavigation);
        Menu menu = navigationView.getMenu();
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.nav_sign_in);
            if (menuItem != null) {
                menuItem.setVisible(!isLoggedIn);
            }
        }

        // The view cache returns the same navigation view instance fetched above.
        navigationView = (NavigationView) findViewCached(AppIds.ViewIds.nvNavigation);
        menu = navigationView.getMenu();
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.nav_sign_out);
            if (menuItem != null) {
                menuItem.setVisible(isLoggedIn);
            }
        }

        View view = navHeaderView;
        if (view != null) {
            // With a current user, Glide loads the photo URL into the avatar and the display name
            // is set; with no user the old image and text are left as they are.
            FirebaseUser user = viewModel.getCurrentUser();
            if (user != null) {
                Glide.with((FragmentActivity) this).load(user.getPhotoUrl())
                        .into((CircleImageView) view.findViewById(AppIds.ViewIds.ivAvatar));

                TextView textView = (TextView) view.findViewById(AppIds.ViewIds.tvName);
                textView.setText(user.getDisplayName());
            }
            // Visibility is applied after the content so the header matches login state even when
            // no user object was returned.
            updateHeaderViews();
        }
    }

    /**
     * The positive button opens the store listing for this package name, and the negative button
     * only dismisses. If no app can handle the market URI, startActivity throws
     * ActivityNotFoundException and a short toast is shown instead.
     */
    private void showPlayStoreUpdateDialog() {
        Context context = this;
        new MaterialDialog.Builder(context)
                .title(R.string.string_update_available)
                .content(R.string.string_new_app_version)
                .negativeText(R.string.string_later)
                .negativeColor(ContextCompat.getColor(context, R.color.color_primary_50))
                .positiveText(R.string.string_update)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            MainActivity.this.startActivity(
                                    (new Intent("android.intent.action.VIEW",
                                            Uri.parse("market://details?id=" + MainActivity.this.getPackageName()))));
                        } catch (ActivityNotFoundException e) {
                            Context activityContext = MainActivity.this;
                            Toast.makeText(activityContext,
                                    (CharSequence) MainActivity.this.getString(R.string.string_no_play_store),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .onNegative(DismissDialogListener.INSTANCE)
                .build()
                .show();
    }

    /**
     * The message and link come from the update payload. cancelable(false) blocks dismissal by
     * back press or an outside tap, and there is no negative button.
     */
    private void showUpdateDialog(UpdateAppData data) {
        Context context = this;
        new MaterialDialog.Builder(context)
                .title(R.string.string_update_available)
                .content((CharSequence) data.getMessage())
                .positiveText(R.string.string_update)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // The link is parsed exactly as supplied; a URI no app can handle ends
                            // in the same toast as the store dialog.
                            MainActivity.this.startActivity((new Intent("android.intent.action.VIEW",
                                    Uri.parse(data.getLink()))));
                        } catch (ActivityNotFoundException e) {
                            Context activityContext = MainActivity.this;
                            Toast.makeText(activityContext,
                                    (CharSequence) MainActivity.this.getString(R.string.string_no_play_store),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .build()
                .show();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewCached(AppIds.ViewIds.toolbar));
    }

    /**
     * The toggle ties the drawer to the toolbar's navigation icon. syncState runs after the
     * listener is added so the icon matches the drawer's current open or closed state.
     */
    private void setupDrawer() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                (DrawerLayout) findViewCached(AppIds.ViewIds.drawerLayout),
                (Toolbar) findViewCached(AppIds.ViewIds.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer hides the soft keyboard so it does not stay over the menu.
                ActivityExtKt.hideKeyboard(MainActivity.this);
            }
        };

        ((DrawerLayout) findViewCached(AppIds.ViewIds.drawerLayout)).addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewCached(AppIds.ViewIds.nvNavigation);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated at runtime and its root is kept, so the avatar, name and app-name
        // views can later be found inside it.
        navHeaderView = navigationView.inflateHeaderView(R.layout.nav_header_main_default);
    }

    private boolean redirectIfNotTaskRoot() {
        if (!isTaskRoot()) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Only the explore section shows the tab strip; the other two sections set it to GONE.
     */
    private void showExploreFragment() {
        SmartTabLayout tabLayout = (SmartTabLayout) findViewCached(AppIds.ViewIds.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        this.setTitle((CharSequence) this.getResources().getString(com.wang.avi.R.string.app_name));
        // A fragment that does not exist yet is created here and always goes on to be added below.
        if (this.exploreFragment == null) {
            this.exploreFragment = new ExploreFragment();
        } else {
            ExploreFragment ef = this.exploreFragment;
            // An existing fragment with isVisible() true ends here without building a transaction.
            if (ef != null && ef.isVisible()) {
                return;
            }
        }

        // One transaction shows the target and hides the other sections, so the switch applies as
        // a single step; hidden fragments stay attached and keep their views.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        ExploreFragment explore = this.exploreFragment;
        if (explore != null) {
            // Only fragments already added (isAdded()) are shown or hidden; a new one is added under a
            // per-section tag.
            if (explore.isAdded()) {
                transaction.show(explore);
            } else {
                transaction.add(((FrameLayout) this.findViewCached(AppIds.ViewIds.frameContainer)).getId(), explore, "fragment_explore");
            }
        }

        // Null or not-yet-added fragments are skipped. For example, on first launch favorites and
        // downloaded are both null, so the transaction only adds explore.
        FavoriteFragment ff = this.favoriteFragment;
        if (ff != null && ff.isAdded()) {
            transaction.hide(ff);
        }

        DownloadedFragment df = this.downloadedFragment;
        if (df != null && df.isAdded()) {
            transaction.hide(df);
        }

        // commit schedules the transaction rather than running it at once, so isAdded and
        // isVisible may not reflect this switch until it executes.
        transaction.commit();
    }

    /**
     * Uses the same pattern as the explore section, with the favorites title, the tab strip hidden
     * and the tag fragment_favorite; an already visible favorites fragment ends the call early.
     */
    private void showFavoriteFragment() {
        SmartTabLayout tabLayout = (SmartTabLayout) findViewCached(AppIds.ViewIds.tabLayout);
        tabLayout.setVisibility(View.GONE);
        this.setTitle((CharSequence) this.getResources().getString(R.string.string_favorites));
        if (this.favoriteFragment == null) {
            this.favoriteFragment = new FavoriteFragment();
        } else {
            FavoriteFragment ff = this.favoriteFragment;

            if (ff.isVisible()) {
                return;
            }
        }

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        FavoriteFragment fff = this.favoriteFragment;

        if (fff.isAdded()) {
            transaction.show(this.favoriteFragment);
        } else {
            // The container is referenced directly by its resource id here.
            transaction.add(R.id.frameContainer, this.favoriteFragment, "fragment_favorite");
        }

        if (this.exploreFragment != null) {
            ExploreFragment efff = this.exploreFragment;

            if (efff.isAdded()) {
                transaction.hide(this.exploreFragment);
            }
        }

        if (this.downloadedFragment != null) {
            DownloadedFragment dff = this.downloadedFragment;

            if (dff.isAdded()) {
                transaction.hide(this.downloadedFragment);
            }
        }

        transaction.commit();
    }

    /**
     * Uses the same show/hide pattern for downloads; the tag it adds under is fragment_history,
     * matching the drawer's nav_history item.
     */
    private void showDownloadedFragment() {
        SmartTabLayout tabLayout = (SmartTabLayout) findViewCached(AppIds.ViewIds.tabLayout);
        tabLayout.setVisibility(View.GONE);
        this.setTitle((CharSequence) this.getResources().getString(R.string.string_downloaded));
        if (this.downloadedFragment == null) {
            this.downloadedFragment = new DownloadedFragment();
        } else {
            DownloadedFragment ff = this.downloadedFragment;

            if (ff.isVisible()) {
                return;
            }
        }

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        DownloadedFragment fff = this.downloadedFragment;

        if (fff.isAdded()) {
            transaction.show(this.downloadedFragment);
        } else {
            transaction.add(R.id.frameContainer, this.downloadedFragment, "fragment_history");
        }

        if (this.exploreFragment != null) {
            ExploreFragment efff = this.exploreFragment;

            if (efff.isAdded()) {
                transaction.hide(this.exploreFragment);
            }
        }

        if (this.favoriteFragment != null) {
            FavoriteFragment dff = this.favoriteFragment;

            if (dff.isAdded()) {
                transaction.hide(this.favoriteFragment);
            }
        }

        transaction.commit();
    }

    /**
     * Builds the share text by inserting the store link for this package into the share message
     * format, logs a share event, then offers a plain-text chooser.
     */
    private void shareApp() {
        String shareMessage = getString(R.string.string_share_message,
                getString(R.string.string_play_store_link, getPackageName()));
        viewModel.logEvent("share");

        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.string_share_this_app)));
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://policy.example/privacy-policy")));
    }

    /**
     * The flag goes to the dialog factory: true for a request from the view model, false when the
     * user picks rating from the drawer.
     */
    private void showRatingDialog(boolean isRateRequest) {
        RatingDialog dialog = RatingDialog.Companion.newInstance(isRateRequest);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Every item closes the drawer and returns true, including ids with no case here. Only
     * sign-out changes state directly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_explore:
                showExploreFragment();
                break;
            case R.id.nav_favorites:
                showFavoriteFragment();
                break;
            case R.id.nav_history:
                showDownloadedFragment();
                break;
            case R.id.nav_privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.nav_rate_us:
                showRatingDialog(false);
                break;
            case R.id.nav_sign_in:
                openSignIn();
                break;
            case R.id.nav_sign_out:
                // The refresh runs right away, so the sign-in item and logged-out header appear
                // without waiting for the next onResume.
                viewModel.logout();
                updateNavigationState();
        }

        ((DrawerLayout) findViewCached(AppIds.ViewIds.drawerLayout)).closeDrawer(GravityCompat.START);
        return true;
    }

    private void openSignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    /**
     * The toolbar search opens with no category and not as a colour search. The superclass result
     * is returned for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu_search:
                openSearch((Category) null, false);
                break;
            case R.id.main_menu_share:
                shareApp();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An open drawer is only closed. Otherwise the decision goes to the view model, and the
     * default back action happens only through the prompt event observer registered in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (((DrawerLayout) findViewCached(AppIds.ViewIds.drawerLayout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) findViewCached(AppIds.ViewIds.drawerLayout)).closeDrawer(GravityCompat.START);
        } else {
            viewModel.checkShouldPrompt();
        }

    }

    /**
     * The function configures the intent before the helper starts SearchActivity; category may be
     * null, as the toolbar search passes it.
     */
    private void openSearch(Category category, boolean isColorSearch) {
        ActivityExtKt.startActivityWithAction(this, SearchActivity.class,
                new Function1<Intent, Unit>() {
                    @Override
                    public Unit invoke(Intent searchIntent) {
                        // The extras go to the search activity's intent.
                        searchIntent.putExtra("category_instance", (Parcelable) category);
                        searchIntent.putExtra("is_color_search", isColorSearch);
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Maps a boxed view id to its view; created on first use by findViewCached.
     */
    private HashMap viewCache9;

    // Looks views up by id once and caches them.
    @Override
    public View findViewCached(int id) {
        if (this.viewCache9 == null) {
            this.viewCache9 = new HashMap();
        }

        View view = (View) this.viewCache9.get(id);
        // For example, the first call for the toolbar id misses, runs findViewById and stores the
        // result, and later calls return the stored view. A null result is stored too, but because
        // get then yields null, the next call looks the view up again.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache9.put(id, view);
        }

        return view;
    }
}
