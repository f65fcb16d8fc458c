/*
 * Signs a user in to Firebase Auth with a Google, Facebook or Twitter credential and stores the
 * signed-in profile. All three providers go through one credential sign-in. On success the
 * Firebase user is turned into a User, saved through UserManager, and then a conversion service is
 * started and true is posted on the base error LiveData. The loading flag is cleared after a
 * failed sign-in and once the save finishes or fails. The injected fields must be set through
 * inject() before any sign-in method is called.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.User;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.services.ConvertAnonymousToSignedInData;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.wallpaper.pexels.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class SignInViewModel extends BaseViewModel implements AppComponent.Injector {
    /**
     * Filled in by inject(); readers check for null and throw
     * UninitializedPropertyAccessException.
     */
    public UserManager userManager;
    public FirebaseAuth mAuth;

    public final FirebaseAuth getAuth() {
        FirebaseAuth auth = this.mAuth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuth");
        }

        return auth;
    }

    public Application application;

    @Override
    public void inject(AppComponent appComponent) {
        Intrinsics.checkParameterIsNotNull(appComponent, "appComponent");
        appComponent.inject(this);
    }

    /**
     * Only the Google path raises the loading flag. It builds the credential from the account's ID
     * token with a null access token.
     */
    public final void signInWithGoogle(GoogleSignInAccount acct) {
        Intrinsics.checkParameterIsNotNull(acct, "acct");
        timber.log.Timber.i("firebaseAuthWithGoogle:" + acct.getId());
        Boolean loading = true;
        this.getLoading().postValue(loading);
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), (String) null);
        Intrinsics.checkExpressionValueIsNotNull(credential, "GoogleAuthProvider.getCr\u2026ntial(acct.idToken, null)");
        this.signInWithCredential(credential);
    }

    /**
     * Sign-in completes asynchronously. On success the loading flag is left raised and is cleared
     * later by the save stream in saveUserInfo.
     */
    private final void signInWithCredential(AuthCredential credential) {
        timber.log.Timber.d("signInWithCredential");
        FirebaseAuth auth = this.mAuth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAuth");
        }

        auth.signInWithCredential(credential).addOnCompleteListener((OnCompleteListener<AuthResult>) (new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                Intrinsics.checkParameterIsNotNull(task, "task");
                if (task.isSuccessful()) {
                    timber.log.Timber.d("current user = " + getAuth().getCurrentUser());
                    FirebaseUser firebaseUser = getAuth().getCurrentUser();
                    if (firebaseUser != null) {
                        saveUserInfo(firebaseUser);
                    }

                    timber.log.Timber.i("signInWithCredential:success");
                } else {
                    Exception e = task.getException();
                    if (e != null) {
                        // An account collision posts the message about the email being used with
                        // another provider; every other exception posts the other failure string
                        // id.
                        if (e instanceof FirebaseAuthUserCollisionException) {
                            getErrorMessageId().postValue(Integer.valueOf(R.string.string_your_email_is_used_with_another_sign_in_provider));
                        } else {
                            getErrorMessageId().postValue(Integer.valueOf(R.string.string_failed_to_sign_in_with_google_account));
                        }

                        timber.log.Timber.e((Throwable) e);
                        timber.log.Timber.d("signInWithCredential:failure");
                    }

                    // The flag is cleared on every failed task, including one without an
                    // exception.
                    Boolean loading = false;
                    getLoading().postValue(loading);
                }
            }
        }));
    }

    /**
     * Each missing profile field becomes an empty string, for example a user without a photo gets
     * photoUrl "". The provider is taken from the first entry of getProviders.
     */
    private final void saveUserInfo(FirebaseUser firebaseUser) {
        User user = new User();
        timber.log.Timber.d("display name = " + firebaseUser.getDisplayName());
        timber.log.Timber.d("email = " + firebaseUser.getEmail());
        List providers = firebaseUser.getProviders();
        timber.log.Timber.d("provider = " + (String) (providers != null ? providers.get(0) : null));
        timber.log.Timber.d("photoUrl = " + firebaseUser.getPhotoUrl());
        String it = firebaseUser.getDisplayName();
        if (it == null) {
            it = "";
        }

        user.setDisplayName(it);
        it = firebaseUser.getEmail();
        if (it == null) {
            it = "";
        }

        user.setEmail(it);
        providers = firebaseUser.getProviders();
        it = providers != null ? (String) providers.get(0) : null;
        if (it == null) {
            it = "";
        }

        user.setProvider(it);
        user.setPhotoUrl(firebaseUser.getPhotoUrl() != null ? String.valueOf(firebaseUser.getPhotoUrl()) : "");
        UserManager manager = this.userManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userManager");
        }

        // Both subscription and observation run on the io scheduler, so the loading flag is set
        // with postValue. The doOnComplete and doOnError steps clear it before the subscriber
        // callbacks run.
        Disposable disposable = manager.saveUserInfo(user, false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).doOnComplete(new Action() {
            @Override
            public final void run() {
                getLoading().postValue(false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                getLoading().postValue(false);
            }
        }).subscribe((Action)(new Action() {
            @Override
            public final void run() {
                timber.log.Timber.d("Successfully save user info.");
                // The service is started only after a successful save, and observers are then
                // signalled with true on getError.
                startConvertService();
                getError().postValue(true);
            }
        }), (Consumer<Throwable>)ErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "userManager.saveUserInfo\u2026.e(e) }\n                )");
        this.addDisposable(disposable);
    }

    /**
     * The service is started from the application context, so it is not tied to an activity; this
     * throws if application was not injected.
     */
    private final void startConvertService() {
        Application app = this.application;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }

        Context context = (Context)app;
        app.startService(new Intent(context, ConvertAnonymousToSignedInData.class));
    }

    /**
     * Unlike the Google path, this does not raise the loading flag before signing in.
     */
    public final void signInWithFacebook(AccessToken token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        timber.log.Timber.i("firebaseAuthWithFacebook");
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        Intrinsics.checkExpressionValueIsNotNull(credential, "credential");
        this.signInWithCredential(credential);
    }

    /**
     * A null session is ignored with no error posted. Otherwise the credential is built from the
     * session's auth token and secret.
     */
    public final void signInWithTwitter(com.twitter.sdk.android.core.TwitterSession session) {
        if (session != null) {
            AuthCredential credential = TwitterAuthProvider.getCredential(((TwitterAuthToken)session.getAuthToken()).token, ((TwitterAuthToken)session.getAuthToken()).secret);
            Intrinsics.checkExpressionValueIsNotNull(credential, "credential");
            this.signInWithCredential(credential);
        }

    }
}
