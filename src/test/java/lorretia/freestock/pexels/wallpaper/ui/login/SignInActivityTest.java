/*
 * Robolectric tests of sign-in through Google, Facebook and Twitter. Each provider's reply is
 * built by hand and fed back as an activity result through answer(). jwt() makes the token strings
 * whose claims set the user's name and email. After sign-in the tests check the current
 * FirebaseAuth user and that user's document in the Firestore "users" collection. The Google test
 * also follows the main screen: the drawer header, the Favorites list switching collections,
 * running the ConvertAnonymousToSignedInData service by hand to move the device favourites, and
 * sign-out. The second test covers Facebook and Twitter, where an email already linked to another
 * provider is refused.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.domain.services.ConvertAnonymousToSignedInData;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * The users document whose "images" collection holds the favourites before anyone signs in.
     */
    private static final String DEVICE = "a1b2c3d4e5f60708";

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Job 14: drawer Sign in, Google answers: the user is stored, the header shows name and avatar,
     * Favorites switches to the user's and gets the moved device favourites; sign out undoes it.
     */
    @Test
    public void googleSignInMovesFavoritesShowsUserAndSignOutRestoresAnonymous() throws Exception {
        for (String id : Arrays.asList("1003", "1004")) {
            // Seeds two device favourites for the move after sign-in to carry over.
            images(DEVICE).document(id).set(new FSImage(id, "photo " + id, "o", "l", "d"));
        }
        // The controller is kept so the main screen can be paused, stopped and later restarted
        // around the sign-in screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        drawer(main).performIdentifierAction(R.id.nav_favorites, 0);
        assertTrue(Screens.waitFor(() -> favoriteCount(main) == 2, 3000));

        drawer(main).performIdentifierAction(R.id.nav_sign_in, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause().stop();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, opened).setup().get();
        // Google's sign-in screen answers with the account (GoogleSignInAccount.zaa = from JSON in this version).
        JSONObject account = new JSONObject().put("id", "g-42").put("expirationTime", "9999999999")
                .put("tokenId", jwt("g-42", "Ann Lee", "ann@example.com", site.server.url() + "/avatars/1.png"))
                .put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", "g-42");
        // The account goes back as the "googleSignInAccount" extra; its token's name and picture
        // claims become the user's display name and avatar.
        answer(signIn, AppIds.ViewIds.btnGoogle, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString())));
        // The sign-in screen finishes itself once the user is signed in, so isFinishing marks
        // success.
        assertTrue(Screens.waitFor(signIn::isFinishing, 3000));
        // Confirms the stored provider is google.com and the display name comes from the token's
        // name claim.
        String uid = signedInUser("google.com", "Ann Lee");

        // restart then resume lets main refresh the drawer for the signed-in user.
        controller.restart().resume();
        View header = ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getHeaderView(0);
        ImageView avatar = header.findViewById(AppIds.ViewIds.ivAvatar);
        assertEquals("Ann Lee", ((TextView) header.findViewById(AppIds.ViewIds.tvName)).getText().toString());
        assertDrawerShowsUser(main, true);
        // A drawable from the Glide package shows the avatar was loaded by Glide from the picture
        // URL.
        assertTrue(Screens.waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable().getClass().getName().startsWith("com.bumptech.glide"), 3000));
        // Favorites now reads the signed-in user's collection, which is empty until the move runs.
        assertTrue(Screens.waitFor(() -> favoriteCount(main) == 0, 3000));

        Intent convert;
        do {
            // Started services are recorded rather than run, so the loop pops recorded intents
            // until it reaches the move service.
            convert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (convert.getComponent() == null || !convert.getComponent().getClassName().equals(ConvertAnonymousToSignedInData.class.getName()));
        // Runs the service's work directly on the recorded intent.
        Robolectric.buildIntentService(ConvertAnonymousToSignedInData.class, convert).create().handleIntent();
        // The move copies both documents to the user and removes them from the device collection.
        assertTrue(Screens.waitFor(() -> favoriteCount(main) == 2 && stored(uid, "1003") && stored(uid, "1004")
                && !stored(DEVICE, "1003") && !stored(DEVICE, "1004"), 3000));

        drawer(main).performIdentifierAction(R.id.nav_sign_out, 0);
        // Sign-out clears the current user right away; no wait is needed.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertDrawerShowsUser(main, false);
        assertTrue(Screens.waitFor(() -> favoriteCount(main) == 0, 3000));

        // The move ran once: a heart after the sign-out stays in the device's collection.
        Robolectric.buildActivity(DetailActivity.class, new Intent(main, DetailActivity.class)
                .putExtra("image_instance", new FSImage("1005", "photo 1005", "o", "l", "d"))).setup().get()
                .findViewById(R.id.btnDetailFavorite).performClick();
        // settles runs the queued main-thread work the heart started, with a cap of 5000 tasks.
        assertTrue(settles(5000));
        // The new favourite lands in the device collection, so the move did not run again for it.
        assertTrue(stored(DEVICE, "1005"));
        assertEquals(1, favoriteCount(main));
    }

    /** Runs main-looper tasks until it stays idle for 0.3 s; false after `tasks` of them (a copy loop would hang idleFor). */
    private static boolean settles(int tasks) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // quiet counts idle checks in a row; 30 checks with a 10 ms sleep each need about 0.3 s of
        // quiet.
        for (int quiet = 0; quiet < 30; ) {
            if (!looper.isIdle()) {
                // The post-decrement compares before subtracting, so exactly `tasks` tasks can run
                // before false is returned.
                if (tasks-- == 0) return false;
                looper.runOneTask();
                // Any task run resets the quiet count, so the looper must be idle for 30 checks in
                // a row.
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(10);
            }
        }
        return true;
    }

    /** Facebook and Twitter answers sign in too; an email already used with another provider is refused with its message. */
    @Test
    public void facebookAndTwitterSignInAndEmailCollisionIsRefused() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(AppIds.ViewIds.btnFacebook).performClick();
        // peek leaves the recorded request in place, so answer() can take it later.
        Intent login = shadowOf(signIn).peekNextStartedActivityForResult().intent;
        // The login request is taken from the launched intent so the result can be built for that
        // same request.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken(jwt("fb-7", "Bo Fb", "bo@example.com", null), "placeholder-facebook-app-id", "fb-7",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // FacebookActivity answers LoginClient.Result.createTokenResult(request, token) (package-private).
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        // setAccessible allows calling the method even though it is not public.
        result.setAccessible(true);
        // Button 0 means no second tap, since the Facebook button was already clicked above.
        answer(signIn, 0, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        assertTrue(Screens.waitFor(signIn::isFinishing, 3000));
        signedInUser("facebook.com", "Bo Fb");

        // Signing out makes the Twitter attempts start with no current user.
        FirebaseAuth.getInstance().signOut();
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        answer(again, AppIds.ViewIds.btnTwitter, twitter("bo@example.com"));
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000));
        assertEquals(again.getString(R.string.string_your_email_is_used_with_another_sign_in_provider), ShadowToast.getTextOfLatestToast());
        // The refused attempt leaves nobody signed in, and the screen stays open for another try.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(again.isFinishing());

        // A fresh email lets the same screen finish signing in with Twitter.
        answer(again, AppIds.ViewIds.btnTwitter, twitter("cy@example.com"));
        assertTrue(Screens.waitFor(again::isFinishing, 3000));
        signedInUser("twitter.com", "Cy Tw");
    }

    /** Taps the button (0: already tapped) and answers the screen it started for a result, as the provider does. */
    private static void answer(SignInActivity signIn, int button, Intent data) {
        // A button id of 0 skips the tap.
        if (button != 0) signIn.findViewById(button).performClick();
        // Delivers RESULT_OK and the data for the intent the tap started for a result, as the
        // provider's screen would.
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** What Twitter's authorize screen returns. */
    private static Intent twitter(String email) throws Exception {
        // The token is a jwt carrying the name and email; the secret and the user id 9 fill the
        // other extras.
        return new Intent().putExtra(TwitterLoginButton.EXTRA_TOKEN, jwt("tw-9", "Cy Tw", email, null))
                .putExtra(TwitterLoginButton.EXTRA_TOKEN_SECRET, "secret").putExtra(TwitterLoginButton.EXTRA_USER_ID, 9L);
    }

    /** Checks the Auth stand-in's user and its stored `users` document; returns the uid. */
    private static String signedInUser(String provider, String name) {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The user's record is users/<uid>, holding provider and displayName fields.
        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        assertEquals(provider, user.get("provider"));
        assertEquals(name, user.get("displayName"));
        return uid;
    }

    /** A JWT-like token; the Auth stand-in reads its claims. */
    private static String jwt(String sub, String name, String email, String picture) throws Exception {
        // putOpt adds nothing when the value is null, so Facebook and Twitter tokens have no
        // picture claim.
        JSONObject claims = new JSONObject().put("sub", sub).put("name", name).put("email", email).putOpt("picture", picture);
        // URL-safe alphabet, no padding and no line breaks, the base64url form used in JWT
        // segments.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // Three dot-separated parts: header, claims and a fixed signature part.
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "." + Base64.encodeToString(claims.toString().getBytes(), flags) + ".sig";
    }

    /** Header: avatar and name, or the app name; menu: Sign out, or Sign in. */
    private static void assertDrawerShowsUser(MainActivity main, boolean user) {
        View header = ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getHeaderView(0);
        // The avatar and name show only for a signed-in user; the app name shows otherwise.
        assertEquals(user, header.findViewById(AppIds.ViewIds.ivAvatar).getVisibility() == View.VISIBLE);
        assertEquals(user, header.findViewById(AppIds.ViewIds.tvName).getVisibility() == View.VISIBLE);
        assertEquals(!user, header.findViewById(AppIds.ViewIds.tvAppName).getVisibility() == View.VISIBLE);
        // The menu offers Sign out when someone is signed in, and Sign in when no one is.
        assertEquals(user, drawer(main).findItem(R.id.nav_sign_out).isVisible());
        assertEquals(!user, drawer(main).findItem(R.id.nav_sign_in).isVisible());
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(AppIds.ViewIds.nvNavigation)).getMenu();
    }

    private static int favoriteCount(MainActivity main) {
        // Assumes the favorites fragment was added by the drawer action at the start of the Google
        // test.
        View view = main.getSupportFragmentManager().findFragmentByTag("fragment_favorite").getView();
        return ((RecyclerView) view.findViewById(R.id.rvImageList)).getAdapter().getItemCount();
    }

    private static com.google.firebase.firestore.CollectionReference images(String user) {
        return FirebaseFirestore.getInstance().collection("users").document(user).collection("images");
    }

    private static boolean stored(String user, String id) {
        // Reads users/<user>/images/<id> and calls getResult() on the returned task without
        // waiting for it.
        return images(user).document(id).get().getResult().exists();
    }
}
