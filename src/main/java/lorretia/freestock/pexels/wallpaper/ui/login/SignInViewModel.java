package lorretia.freestock.pexels.wallpaper.ui.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import c.d.b.Intrinsics;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.e.OnCompleteListener;
import com.google.android.gms.e.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.s;
import com.twitter.sdk.android.core.y;

import lorretia.freestock.pexels.wallpaper.application.AppComponent;
import lorretia.freestock.pexels.wallpaper.data.db.entity.User;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;
import lorretia.freestock.pexels.wallpaper.domain.services.ConvertAnonymousToSignedInData;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseViewModel;
import lorretia.wallpaper.pexels.R;

import io.d.b.Disposable;
import io.d.d.Action;
import io.d.d.Consumer;

import java.util.List;

/**
 * Turns a Google, Facebook or Twitter sign-in into a Firebase credential and signs in with it.
 * Then it stores the user and starts ConvertAnonymousToSignedInData.
 */
public final class SignInViewModel extends BaseViewModel implements AppComponent.Injector {
    public UserManager userManager;
    public FirebaseAuth mAuth;

    public final FirebaseAuth getAuth() {
        FirebaseAuth auth = this.mAuth;
        if (auth == null) {
            Intrinsics.b("mAuth");
        }

        return auth;
    }

    public Application application;

    @Override
    public void inject(AppComponent appComponent) {
        Intrinsics.b(appComponent, "appComponent");
        appComponent.inject(this);
    }

    /**
     * This entry point sets getLoading() before signing in. A failed sign-in clears it in
     * signInWithCredential, and saveUserInfo's chain clears it after a success.
     */
    public final void signInWithGoogle(GoogleSignInAccount acct) {
        Intrinsics.b(acct, "acct");
        f.a.a_2.a("firebaseAuthWithGoogle:" + acct.a());
        Boolean loading = true;
        this.getLoading().a(loading);
        // No access token is passed; the second argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.b(), (String) null);
        Intrinsics.a(credential, "GoogleAuthProvider.getCr\u2026ntial(acct.idToken, null)");
        this.signInWithCredential(credential);
    }

    private final void signInWithCredential(AuthCredential credential) {
        f.a.a_2.c("signInWithCredential");
        FirebaseAuth auth = this.mAuth;
        if (auth == null) {
            Intrinsics.b("mAuth");
        }

        // Shared by all three providers. After a successful sign-in, loading stays set here and is
        // cleared only by saveUserInfo.
        auth.signInWithCredential(credential).addOnCompleteListener((OnCompleteListener<AuthResult>) (new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                Intrinsics.b(task, "task");
                if (task.b()) {
                    f.a.a_2.c("current user = " + getAuth().a());
                    FirebaseUser firebaseUser = getAuth().a();
                    if (firebaseUser != null) {
                        saveUserInfo(firebaseUser);
                    }

                    f.a.a_2.a("signInWithCredential:success");
                } else {
                    Exception e = task.e();
                    if (e != null) {
                        // A collision means the email already belongs to an account with another
                        // provider, so it gets its own message. Every other failure shows the
                        // Google sign-in message.
                        if (e instanceof FirebaseAuthUserCollisionException) {
                            getErrorMessageId().a(Integer.valueOf(R.string.string_your_email_is_used_with_another_sign_in_provider));
                        } else {
                            getErrorMessageId().a(Integer.valueOf(R.string.string_failed_to_sign_in_with_google_account));
                        }

                        f.a.a_2.b((Throwable) e);
                        f.a.a_2.c("signInWithCredential:failure");
                    }

                    Boolean loading = false;
                    getLoading().a(loading);
                }
            }
        }));
    }

    /**
     * Copies profile fields into a User, with null display name, email or provider stored as "".
     * Only the first provider in the list is kept.
     */
    private final void saveUserInfo(FirebaseUser firebaseUser) {
        User user = new User();
        f.a.a_2.c("display name = " + firebaseUser.g());
        f.a.a_2.c("email = " + firebaseUser.i());
        List providers = firebaseUser.c();
        f.a.a_2.c("provider = " + (String) (providers != null ? providers.get(0) : null));
        f.a.a_2.c("photoUrl = " + firebaseUser.h());
        String it = firebaseUser.g();
        if (it == null) {
            it = "";
        }

        user.setDisplayName(it);
        it = firebaseUser.i();
        if (it == null) {
            it = "";
        }

        user.setEmail(it);
        providers = firebaseUser.c();
        it = providers != null ? (String) providers.get(0) : null;
        if (it == null) {
            it = "";
        }

        user.setProvider(it);
        user.setPhotoUrl(String.valueOf(firebaseUser.h()));
        UserManager manager = this.userManager;
        if (manager == null) {
            Intrinsics.b("userManager");
        }

        // Both the completion and the error callback clear getLoading(). The final success action
        // then starts the conversion service, and ErrorLogger receives any error.
        Disposable disposable = UserManager.DefaultImpls.saveUserInfo(manager, user, false, 2, (Object) null).b(io.d.g.a_2.b()).a(io.d.g.a_2.b()).b((Action)(new Action() {
            @Override
            public final void run() {
                getLoading().a(false);
            }
        })).a((Consumer<Throwable>)(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                getLoading().a(false);
            }
        })).a((Action)(new Action() {
            @Override
            public final void run() {
                f.a.a_2.c("Successfully save user info.");
                startConvertService();
                getError().a(true);
            }
        }), (Consumer<Throwable>)ErrorLogger.INSTANCE);
        Intrinsics.a(disposable, "userManager.saveUserInfo\u2026.e(e) }\n                )");
        this.addDisposable(disposable);
    }

    /**
     * Started from the application context, so the service start is not tied to an activity.
     */
    private final void startConvertService() {
        Application app = this.application;
        if (app == null) {
            Intrinsics.b("application");
        }

        Context context = (Context)app;
        app.startService(new Intent(context, ConvertAnonymousToSignedInData.class));
    }

    public final void signInWithFacebook(AccessToken token) {
        Intrinsics.b(token, "token");
        f.a.a_2.a("firebaseAuthWithFacebook");
        AuthCredential credential = FacebookAuthProvider.getCredential(token.b());
        Intrinsics.a(credential, "credential");
        this.signInWithCredential(credential);
    }

    /**
     * A null session is ignored, with no message and no change to loading.
     */
    public final void signInWithTwitter(com.twitter.sdk.android.core.y session) {
        if (session != null) {
            AuthCredential credential = TwitterAuthProvider.getCredential(((s)session.a()).b, ((s)session.a()).c);
            Intrinsics.a(credential, "credential");
            this.signInWithCredential(credential);
        }

    }
}
