/*
 * Runs the main screen's startup work and sends one-shot events to the UI. Calling inject first
 * lets the component fill the six public dependency fields. It then updates launch bookkeeping in
 * AppPreferences and starts the remote-config, anonymous-user and new-version subscriptions. It
 * also subscribes the event tracker to a topic named after the app. Each subscription's disposable
 * goes to addDisposable, errors are only logged, and results reach the UI through the four
 * SingleLiveEvent fields. checkShouldPrompt, logout and the user getters are called later, on
 * demand.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.firebase.auth.FirebaseUser;
import com.wang.avi.R;

import kotlin.jvm.internal.Intrinsics;
import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.RemoteConfig;
import lorretia.freestock.pexels.wallpaper.data.db.entity.UpdateAppData;
import lorretia.freestock.pexels.wallpaper.data.db.entity.User;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.eventbus.EventBusHelper;
import lorretia.freestock.pexels.wallpaper.domain.firebase.EventTracker;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.services.ConvertRoomDataToFireStoreService;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.freestock.pexels.wallpaper.util.DeviceId;
import lorretia.freestock.pexels.wallpaper.util.SingleLiveEvent;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;

/**
 * Every dependency field is public and null until injection; each accessor reads the field into a
 * local and throws UninitializedPropertyAccessException if injection has not run yet.
 */
public final class MainViewModel extends BaseViewModel implements AppComponent.Injector {
    @SuppressLint("StaticFieldLeak")
    public Application application;
    public AppPreferences appManager;
    public EventTracker firebaseHelper;
    public WallpaperRepository parsingHelper;
    public DownloadCache downloadHelper;
    public UserManager userManager;
    /**
     * Set to true only when the version check reports true; this class never sets it to false.
     */
    private final SingleLiveEvent<Boolean> newVersionEvent = new SingleLiveEvent<>();
    /**
     * rateEvent and promptEvent are both driven by checkShouldPrompt, which posts to exactly one
     * of them per call.
     */
    private final SingleLiveEvent<Boolean> rateEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> promptEvent = new SingleLiveEvent<>();
    /**
     * Carries the update message and link, posted only when remote config marks the update as
     * forced.
     */
    private final SingleLiveEvent<UpdateAppData> updateAppEvent = new SingleLiveEvent<>();

    /**
     * Used from the subscription callbacks, which need a non-null Application; it throws if called
     * before injection.
     */
    public final Application getApp() {
        Application application = this.application;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }
        return application;
    }

    /**
     * Same guard as getApp; the remote-config callback writes every config value through this
     * accessor.
     */
    public final AppPreferences getAppManager() {
        AppPreferences appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        return appPreferences;
    }

    public final SingleLiveEvent<Boolean> getNewVersionEvent() {
        return this.newVersionEvent;
    }

    public final SingleLiveEvent<Boolean> getRateEvent() {
        return this.rateEvent;
    }

    public final SingleLiveEvent<Boolean> getPromptEvent() {
        return this.promptEvent;
    }

    public final SingleLiveEvent<UpdateAppData> getUpdateAppEvent() {
        return this.updateAppEvent;
    }

    @Override
    public void inject(AppComponent appComponent) {
        // Rejects a null component before any step runs.
        Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
        // Must come first: it fills the dependency fields, and every later step reads them through
        // null guards that would throw otherwise.
        appComponent.inject(this);
        // initAppPrefs finishes before fetchRemoteConfig subscribes, so remote values received in
        // this run replace the 12 and 5 defaults rather than being replaced by them.
        initAppPrefs();
        fetchRemoteConfig();
        checkAnonymousUser();
        Application app = this.application;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }
        // The app_name string resource becomes the name of the messaging topic.
        String string = app.getString(R.string.app_name);
        Intrinsics.checkExpressionValueIsNotNull(string, "if (BuildConfig.DEBUG) a…String(R.string.app_name)");
        setFirebaseAppName(string);
        Application application = this.application;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }
        // The Application is passed as the Context for the version check.
        checkNewVersion((Context) application);
    }

    /**
     * Runs once per inject call. Example: on a fresh install getFirstLaunch returns 0, so the
     * current time is stored; the launch count goes up by one; both thresholds read 0, so they
     * become 12 opens and 5 downloads. Later launches only bump the counter unless a stored
     * threshold is 0 again.
     */
    private final void initAppPrefs() {
        AppPreferences appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        // Zero means no first-launch time is stored; once set, this method never rewrites it.
        if (appPreferences.getFirstLaunch() == 0) {
            appPreferences = this.appManager;
            if (appPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appManager");
            }
            appPreferences.setFirstLaunch(System.currentTimeMillis());
        }
        appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        appPreferences.incrementLaunchCount();
        appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        // A threshold of 0 counts as unset, so a remote value of 0 is replaced by 12 on the next
        // launch.
        if (appPreferences.getOpenCountToPrompt() == 0) {
            appPreferences = this.appManager;
            if (appPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appManager");
            }
            appPreferences.setOpenCountToPrompt(12L);
        }
        appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        // Same rule for downloads: a stored 0 becomes 5.
        if (appPreferences.getDownloadCountToPrompt() == 0) {
            appPreferences = this.appManager;
            if (appPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appManager");
            }
            appPreferences.setDownloadCountToPrompt(5L);
        }
    }

    /**
     * Rejects a null action name, then forwards it unchanged to the EventTracker.
     */
    public final void logEvent(String str) {
        Intrinsics.checkParameterIsNotNull(str, "action");
        EventTracker eventTracker = this.firebaseHelper;
        if (eventTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseHelper");
        }
        eventTracker.logEvent(str);
    }

    /**
     * Subscribes the tracker to a topic named by the given string; inject passes the app name.
     */
    private final void setFirebaseAppName(String str) {
        EventTracker eventTracker = this.firebaseHelper;
        if (eventTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseHelper");
        }
        eventTracker.subscribeToTopic(str);
    }

    /**
     * Subscribes to the repository's version check. Only a true result posts to newVersionEvent,
     * false is just logged, and errors go to VersionCheckErrorLogger.
     */
    private final void checkNewVersion(Context context) {
        WallpaperRepository wallpaperRepository = this.parsingHelper;
        if (wallpaperRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("parsingHelper");
        }
        io.reactivex.disposables.Disposable subscribe = wallpaperRepository.hasNewVersion(context).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public final void accept(Boolean bool) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("hasNewVersion = ");
                stringBuilder.append(bool);
                timber.log.Timber.d(stringBuilder.toString());
                Intrinsics.checkExpressionValueIsNotNull(bool, "hasNewVersion");
                if (bool.booleanValue()) {
                    MainViewModel.this.getNewVersionEvent().setValue(Boolean.valueOf(true));
                }
            }
        }, VersionCheckErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "parsingHelper.hasNewVers…> Timber.e(e) }\n        )");
        // Handed to BaseViewModel.addDisposable, as is every subscription in this class.
        addDisposable(subscribe);
    }

    /**
     * Each time the config source emits, nine values are copied into AppPreferences, so later
     * reads of thresholds, ad settings and update fields see the remote values.
     */
    private final void fetchRemoteConfig() {
        DownloadCache downloadCache = this.downloadHelper;
        if (downloadCache == null) {
            Intrinsics.throwUninitializedPropertyAccessException("downloadHelper");
        }
        io.reactivex.disposables.Disposable subscribe = downloadCache.getRemoteConfig().subscribe(new io.reactivex.functions.Consumer<RemoteConfig>() {
            @Override
            public final void accept(RemoteConfig remoteConfig) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("config = ");
                // The whole config is serialized with Gson only to build the debug log line.
                stringBuilder.append(new Gson().toJson(remoteConfig));
                timber.log.Timber.d(stringBuilder.toString());
                // These writes overwrite the 12 and 5 defaults set by initAppPrefs.
                MainViewModel.this.getAppManager().setDownloadCountToPrompt(remoteConfig.getDownloadCountToPrompt());
                MainViewModel.this.getAppManager().setOpenCountToPrompt(remoteConfig.getOpenCountToPrompt());
                MainViewModel.this.getAppManager().setShowAds(remoteConfig.isAdEnabled());
                MainViewModel.this.getAppManager().setDetailId(remoteConfig.getDetailBannerId());
                MainViewModel.this.getAppManager().setListId(remoteConfig.getListBannerId());
                MainViewModel.this.getAppManager().setInterstitialId(remoteConfig.getInterstitialId());
                MainViewModel.this.getAppManager().setForceUpdate(remoteConfig.getForceUpdate());
                MainViewModel.this.getAppManager().setUpdateMessage(remoteConfig.getUpdateMessage());
                MainViewModel.this.getAppManager().setUpdateLink(remoteConfig.getUpdateLink());
                // Update message and link are stored even when the update is not forced; only a
                // forced update reaches the UI through updateAppEvent.
                if (remoteConfig.getForceUpdate()) {
                    MainViewModel.this.getUpdateAppEvent().setValue(new UpdateAppData(remoteConfig.getUpdateMessage(), remoteConfig.getUpdateLink()));
                }
            }
        }, ConfigErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "downloadHelper.getRemote…> Timber.e(e) }\n        )");
        addDisposable(subscribe);
    }

    /**
     * Reads the launch count, first-launch time and rated flag, then posts true to exactly one
     * event. Example: 2 launches, first launch 1 hour (3,600,000 ms) ago, not rated gives
     * promptEvent. 2 launches but first launch 2 days ago gives rateEvent. Any count with isRated
     * true gives promptEvent.
     */
    public final void checkShouldPrompt() {
        AppPreferences appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        long launchCount = appPreferences.getLaunchCount();
        appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        long firstLaunch = appPreferences.getFirstLaunch();
        appPreferences = this.appManager;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appManager");
        }
        boolean isRated = appPreferences.isRated();
        // Fewer than 3 launches within the first day, or already rated
        if ((launchCount < 3 && System.currentTimeMillis() - firstLaunch < 86400000) || isRated) {
            this.promptEvent.setValue(Boolean.valueOf(true));
        } else {
            this.rateEvent.setValue(Boolean.valueOf(true));
        }
    }

    /**
     * Signs out first, then posts a new EventBusHelper on the default EventBus so subscribers
     * registered elsewhere are notified.
     */
    public final void logout() {
        UserManager userManager = this.userManager;
        if (userManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }
        userManager.signOut();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusHelper());
    }

    /**
     * getCurrentUser and isLoggedIn pass straight through to UserManager, guarded against use
     * before injection.
     */
    public final FirebaseUser getCurrentUser() {
        UserManager userManager = this.userManager;
        if (userManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }
        return userManager.getCurrentUser();
    }

    public final boolean isLoggedIn() {
        UserManager userManager = this.userManager;
        if (userManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }
        return userManager.isLoggedIn();
    }

    /**
     * Checks whether the user record exists. Only a false result triggers saveAnonymousUser, so an
     * existing record is never rewritten here. On error, UserCheckErrorLogger logs it and no save
     * happens.
     */
    private final void checkAnonymousUser() {
        UserManager userManager = this.userManager;
        if (userManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }
        io.reactivex.disposables.Disposable subscribe = FragmentExtKt.applySchedulers(userManager.checkUserExists()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public final void accept(Boolean bool) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("anonymous document exists? ");
                stringBuilder.append(bool);
                timber.log.Timber.d(stringBuilder.toString());
                if (!bool.booleanValue()) {
                    MainViewModel.this.saveAnonymousUser();
                }
            }
        }, UserCheckErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "userManager.checkUserExi….e(e) }\n                )");
        addDisposable(subscribe);
    }

    /**
     * Builds a User whose display name is the device's Android ID and whose provider is the
     * literal "anonymous", then saves it.
     */
    private final void saveAnonymousUser() {
        User user = new User();
        DeviceId deviceId = DeviceId.INSTANCE;
        Application application = this.application;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }
        user.setDisplayName(deviceId.getAndroidId((Context) application));
        user.setProvider("anonymous");
        UserManager userManager = this.userManager;
        if (userManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }
        // The Action runs only when the save completes without error; it then starts
        // ConvertRoomDataToFireStoreService with the Application as context. A failed save is only
        // logged, and the service is not started.
        io.reactivex.disposables.Disposable subscribe = FragmentExtKt.applySchedulers(userManager.saveUserInfo(user, true)).subscribe(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                MainViewModel.this.getApp().startService(new Intent(MainViewModel.this.getApp(), ConvertRoomDataToFireStoreService.class));
            }
        }, SaveUserErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "userManager.saveUserInfo….e(e) }\n                )");
        addDisposable(subscribe);
    }
}
