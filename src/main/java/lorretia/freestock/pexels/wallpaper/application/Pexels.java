/*
 * Application subclass that enables multidex before start-up. It then creates the single
 * AppComponent and sets up logging and the SDKs (Branch, Facebook, Twitter, Crashlytics via
 * Fabric). The component is stored in appComponent and read through getAppComponent.
 * ViewModelFactory calls that getter for every injectable view model, so onCreate must finish
 * initAppComponent before any such model is created.
 */
package lorretia.freestock.pexels.wallpaper.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import lorretia.wallpaper.pexels.R;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class Pexels extends MultiDexApplication {

    public AppComponent appComponent;

    /**
     * Throws an uninitialized-property exception instead of returning null when called before
     * onCreate has built the component.
     */
    public final AppComponent getAppComponent() {
        AppComponent component = this.appComponent;
        if (component == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appComponent");
        }

        return component;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Intrinsics.checkParameterIsNotNull(base, "base");
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by everything onCreate calls.
        MultiDex.install((Context) this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Gives Branch up to 7000 ms to check the Play Store install referrer, then gets Branch's
        // automatic instance for this application.
        Branch.setPlayStoreReferrerCheckTimeout(7000L);
        Branch.getAutoInstance((Context) this);

        // Timber is planted only after the component is built, so log calls made while building it
        // are not printed through LineNumberTree.
        this.initAppComponent();
        this.initTimber();

        this.initFacebook();
        this.initTwitter();

        Crashlytics crashlytics = new Crashlytics();

        Fabric.with((Context) this, new Kit[]{(Kit) crashlytics});
    }

    private final void initFacebook() {
        FacebookSdk.sdkInitialize((Context) this);
        AppEventsLogger.activateApp((Application) this);
    }

    private final void initTwitter() {
        // The consumer key and secret come from string resources and are passed to the Twitter SDK
        // as its auth config.
        String c_key = getString(R.string.twitter_consumer_key);
        String c_secret = getString(R.string.twitter_consumer_secret);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(c_key, c_secret);

        TwitterConfig twitterConfig = new TwitterConfig.Builder((Context) this)
                .twitterAuthConfig(authConfig)
                .build();
        Twitter.initialize(twitterConfig);
    }

    private final void initAppComponent() {
        // Builds the graph with this Application as its only required module. build would throw if
        // applicationModule were omitted.
        AppComponent component = DaggerAppComponent.builder().applicationModule(new ApplicationModule((Application) this)).build();
        Intrinsics.checkExpressionValueIsNotNull(component, "DaggerAppComponent.build…\n                .build()");
        this.appComponent = component;
    }

    private final void initTimber() {
        Timber.plant((Timber.Tree) (new LineNumberTree()));
    }
}
