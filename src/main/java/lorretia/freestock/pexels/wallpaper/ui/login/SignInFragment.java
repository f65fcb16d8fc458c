/*
 * Shows a sign-in screen offering Google, Facebook and Twitter sign-in, and passes each provider's
 * resulting credential to a SignInViewModel. onActivityCreated subscribes to the view model's
 * LiveData, wires the three LoginButtons to onClick, then configures each provider. onClick starts
 * Google sign-in through an activity result, or forwards the tap to the Facebook or Twitter SDK
 * login button. Results come back either through SDK callbacks or through onActivityResult.
 * onActivityResult hands the intent to the Facebook CallbackManager and the Twitter button, and
 * for request code 1001 to the Google sign-in parser. Views are looked up through a per-id cache
 * that onDestroyView empties.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;
import lorretia.freestock.pexels.wallpaper.ui.base.BaseFragment;
import lorretia.freestock.pexels.wallpaper.ui.widgets.LoginButton;
import lorretia.wallpaper.pexels.R;

import timber.log.Timber;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SignInFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
   public static final SignInFragment.Companion Companion = new SignInFragment.Companion((DefaultConstructorMarker)null);
   private GoogleApiClient googleApiClient;
   private CallbackManager callbackManager;
   /**
    * Facebook token read once in setupFacebookLogin; when it is non-null, a Facebook tap signs in
    * with it directly instead of starting a new Facebook login, and a later login does not update
    * this field.
    */
   private AccessToken accessToken;
   private SignInViewModel viewModel;
   /**
    * Permissions applied to the Facebook SDK login button before its callback is registered.
    */
   private final List<String> readPermissions = CollectionsKt.listOf(new String[]{"email", "public_profile"});
   /**
    * Maps view ids to views found under getView(); it is created lazily by findViewCached and
    * emptied by clearViewCache.
    */
   private HashMap viewCache8;

   /**
    * Static accessor so the anonymous callbacks can read the private field. viewModel is only
    * assigned near the end of onActivityCreated, so a callback firing before that finds it unset.
    */
   public static final SignInViewModel getViewModel(SignInFragment fragment) {
      SignInViewModel viewModel = fragment.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      return viewModel;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_login, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      SignInViewModel model = FragmentExtKt.getViewModel(this, SignInViewModel.class, false);
      MutableLiveData<Boolean> finishEvent = model.getError();
      // Every observer below uses this fragment as lifecycle owner, so it is delivered updates
      // only while the fragment is active and is removed when the fragment is destroyed.
      LifecycleOwner owner = (LifecycleOwner)this;
      // Any emission finishes the host activity; the Boolean value itself, true, false or null, is
      // never read.
      finishEvent.observe(owner, (Observer)(new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean it) {
            FragmentActivity activity = SignInFragment.this.getActivity();
            if(activity != null) {
               activity.finish();
            }

         }
      }));

      // Null ids are skipped; any other value is passed as an int to showToast.
      model.getErrorMessageId().observe(owner, (Observer)(new Observer<Integer>() {
         @Override
         public final void onChanged(Integer it) {
            if(it != null) {
               Intrinsics.checkExpressionValueIsNotNull(it, "it");
               FragmentExtKt.showToast(SignInFragment.this, it.intValue());
            }

         }
      }));

      // true pauses the navigator and false resumes it, so navigation is held while a sign-in is
      // in progress; null is ignored.
      model.getLoading().observe(owner, (Observer)(new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean it) {
            if(it != null) {
               Intrinsics.checkExpressionValueIsNotNull(it, "it");
               if(it.booleanValue()) {
                  SignInFragment.this.pauseNavigator();
               } else {
                  SignInFragment.this.resumeNavigator();
               }
            }

         }
      }));

      // Clicks can only reach onClick after the listeners below are set, which happens after this
      // assignment, so onClick always finds viewModel set.
      this.viewModel = model;
      ((LoginButton)this.findViewCached(AppIds.ViewIds.btnGoogle)).setOnClickListener((android.view.View.OnClickListener)this);
      ((LoginButton)this.findViewCached(AppIds.ViewIds.btnFacebook)).setOnClickListener((android.view.View.OnClickListener)this);
      ((LoginButton)this.findViewCached(AppIds.ViewIds.btnTwitter)).setOnClickListener((android.view.View.OnClickListener)this);
      Toolbar toolbar = (Toolbar)this.findViewCached(AppIds.ViewIds.toolbar);
      Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
      FragmentExtKt.setupToolbar(this, toolbar, (Function1)ToolbarConfigurator.INSTANCE);
      // setupFacebookLogin must have run before any onActivityResult, because that method reads
      // callbackManager unconditionally and throws if it is unset.
      this.setupGoogleSignIn();
      this.setupFacebookLogin();
      this.setupTwitterLogin();
   }

   private final void setupGoogleSignIn() {
      // Requests an ID token for the web client id plus the user's email, so the returned
      // GoogleSignInAccount carries both.
      GoogleSignInOptions googleSignInOptions = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestIdToken(this.getString(R.string.default_web_client_id)).requestEmail().build();
      FragmentActivity fragmentActivity = this.getActivity();
      // With no attached activity, googleApiClient stays unset, and a later Google tap throws the
      // uninitialized-property exception in onClick.
      if (fragmentActivity != null) {
         // enableAutoManage ties the client's connection to the activity lifecycle and routes
         // connection failures to onConnectionFailed.
         GoogleApiClient client = (new GoogleApiClient.Builder((Context)fragmentActivity)).enableAutoManage(fragmentActivity, (GoogleApiClient.OnConnectionFailedListener)this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
         Intrinsics.checkExpressionValueIsNotNull(client, "GoogleApiClient.Builder(\u2026                 .build()");
         this.googleApiClient = client;
      }

   }

   private final void setupTwitterLogin() {
      TwitterLoginButton btnTwitterLogin = (TwitterLoginButton)this.findViewCached(AppIds.ViewIds.btnTwitterLogin);
      Intrinsics.checkExpressionValueIsNotNull(btnTwitterLogin, "btnTwitterLogin");
      // A null success result is ignored; failures are only logged, so the view model never learns
      // of them.
      btnTwitterLogin.setCallback((Callback)(new Callback<TwitterSession>() {
         @Override
         public void success(Result<TwitterSession> result) {
            if(result != null) {
               SignInViewModel model = SignInFragment.getViewModel(SignInFragment.this);
               model.signInWithTwitter(result.data);
            }

         }

         @Override
         public void failure(TwitterException exception) {
            Timber.e((Throwable)exception);
         }
      }));
   }

   private final void setupFacebookLogin() {
      // onActivityResult forwards every result to this manager, which is how the Facebook callback
      // registered below gets invoked.
      CallbackManager manager = CallbackManager.Factory.create();
      Intrinsics.checkExpressionValueIsNotNull(manager, "CallbackManager.Factory.create()");
      this.callbackManager = manager;
      this.accessToken = AccessToken.getCurrentAccessToken();
      ((com.facebook.login.widget.LoginButton)this.findViewCached(AppIds.ViewIds.btnFacebookLogin)).setReadPermissions(this.readPermissions);
      com.facebook.login.widget.LoginButton btnFacebookLogin = (com.facebook.login.widget.LoginButton)this.findViewCached(AppIds.ViewIds.btnFacebookLogin);
      CallbackManager callbackManager = this.callbackManager;
      if (callbackManager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
      }

      // Only onSuccess reaches the view model, with the new access token; cancel and error are
      // only logged.
      btnFacebookLogin.registerCallback(callbackManager, (FacebookCallback)(new FacebookCallback<LoginResult>() {
         @Override
         public void onSuccess(LoginResult result) {
            Intrinsics.checkParameterIsNotNull(result, "result");
            Timber.i("registering facebook (" + result.getAccessToken() + ')');
            SignInViewModel model = SignInFragment.getViewModel(SignInFragment.this);
            AccessToken token = result.getAccessToken();
            Intrinsics.checkExpressionValueIsNotNull(token, "result.accessToken");
            model.signInWithFacebook(token);
         }

         @Override
         public void onCancel() {
            Timber.e("cancel facebook registering");
         }

         @Override
         public void onError(FacebookException error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            Timber.i((Throwable)error, "Failed to register application with Facebook ID");
         }
      }));
   }

   @Override
   public void onClick(View view) {
      // The tapped id is compared against the Google, Facebook and Twitter buttons in that order.
      // For example, a Facebook tap with a stored token calls signInWithFacebook at once; without
      // one it clicks the SDK button, which starts a Facebook login. A null view or an unknown id
      // matches nothing and does nothing.
      Integer idView = view != null?Integer.valueOf(view.getId()):null;
      LoginButton button = (LoginButton)this.findViewCached(AppIds.ViewIds.btnGoogle);
      Intrinsics.checkExpressionValueIsNotNull(button, "btnGoogle");
      int id = button.getId();
      if(idView == null || idView.intValue() != id) {
         button = (LoginButton)this.findViewCached(AppIds.ViewIds.btnFacebook);
         Intrinsics.checkExpressionValueIsNotNull(button, "btnFacebook");
         id = button.getId();
         if(idView != null && idView.intValue() == id) {
            if(this.accessToken != null) {
               AccessToken token = this.accessToken;
               if(token != null) {
                  SignInViewModel viewModel = this.viewModel;
                  if(viewModel == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                  }

                  viewModel.signInWithFacebook(token);
               }
            } else {
               ((com.facebook.login.widget.LoginButton)this.findViewCached(AppIds.ViewIds.btnFacebookLogin)).performClick();
            }
         } else {
            button = (LoginButton)this.findViewCached(AppIds.ViewIds.btnTwitter);
            Intrinsics.checkExpressionValueIsNotNull(button, "btnTwitter");
            id = button.getId();
            if(idView != null && idView.intValue() == id) {
               ((TwitterLoginButton)this.findViewCached(AppIds.ViewIds.btnTwitterLogin)).performClick();
            }
         }
      } else {
         GoogleSignInApi signInApi = Auth.GoogleSignInApi;
         GoogleApiClient client = this.googleApiClient;
         if(client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGoogleApiClient");
         }

         // Request code 1001 is the one onActivityResult checks before parsing a Google sign-in
         // result.
         this.startActivityForResult(signInApi.getSignInIntent(client), 1001);
      }

   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      Intrinsics.checkParameterIsNotNull(result, "p0");
      // Connection failures are only logged; no message is shown and the view model is not called.
      Timber.d("google onConnectionFailed");
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Timber.d("onActivityResult");
      super.onActivityResult(requestCode, resultCode, data);
      // Both the Facebook manager and the Twitter button receive every result whatever its request
      // code, so filtering by code is left to them.
      CallbackManager callbackManager = this.callbackManager;
      if(callbackManager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("callbackManager");
      }

      callbackManager.onActivityResult(requestCode, resultCode, data);
      ((TwitterLoginButton)this.findViewCached(AppIds.ViewIds.btnTwitterLogin)).onActivityResult(requestCode, resultCode, data);
      // Only request code 1001 is parsed as Google. An unsuccessful result or a null account
      // leaves the view model untouched, so no error is shown for it.
      if(requestCode == 1001) {
         GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
         Intrinsics.checkExpressionValueIsNotNull(result, "result");
         if(result.isSuccess()) {
            GoogleSignInAccount it = result.getSignInAccount();
            if(it != null) {
               SignInViewModel viewModel = this.viewModel;
               if(viewModel == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               }

               Intrinsics.checkExpressionValueIsNotNull(it, "it");
               viewModel.signInWithGoogle(it);
            }
         }
      }

   }

   // Looks up views by id once and keeps them until the view is destroyed
   @Override
   public View findViewCached(int viewId) {
      if(this.viewCache8 == null) {
         this.viewCache8 = new HashMap();
      }

      View view = (View)this.viewCache8.get(Integer.valueOf(viewId));
      if(view == null) {
         // Before onCreateView or after the view is destroyed there is no root, so null is
         // returned and nothing is cached.
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(viewId);
         // A null from findViewById is stored too, and the next lookup of that id finds null and
         // searches again.
         this.viewCache8.put(Integer.valueOf(viewId), view);
      }

      return view;
   }

   @Override
   public void clearViewCache() {
      // Does nothing when no lookup has yet created the map.
      if(this.viewCache8 != null) {
         this.viewCache8.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Runs after super.onDestroyView() so later lookups start from an empty cache.
      this.clearViewCache();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
