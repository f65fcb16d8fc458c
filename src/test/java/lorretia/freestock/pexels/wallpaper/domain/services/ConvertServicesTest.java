/*
 * Covers moving favourites from the local database into Firestore, and which Firestore collection
 * the favourite repository uses. The first test writes a version-1 SQLite file by hand, so
 * MainActivity's start finds old favourites. It then runs the conversion intent service that the
 * start queued, and reads the documents back. The second test calls the app component's repository
 * directly and switches sign-in state with FirebaseAuth between calls. The helpers take Firestore
 * task results at once and pull queued service intents from the application shadow.
 */
package lorretia.freestock.pexels.wallpaper.domain.services;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.subscribers.TestSubscriber;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConvertServicesTest {

    /**
     * The device id that both tests expect user documents under, as users/<id> and
     * users/<id>/images/<photo id>.
     */
    private static final String DEVICE = "a1b2c3d4e5f60708";

    @Rule
    public SiteRule site = new SiteRule();

    /** Job 13: the first start makes the device's user document and copies a version-1 db's favourites to it; the next start does neither again. */
    @Test
    public void startCreatesAnonymousUserAndCopiesLocalFavorites() {
        // Laid out and numbered as a version-1 database, so the app opens an older pexels.db that
        // already holds favourites.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("pexels.db"), null);
        v1.execSQL("CREATE TABLE categories (name TEXT NOT NULL, link TEXT, thumbLink TEXT, PRIMARY KEY(name))");
        v1.execSQL("CREATE TABLE images (pexelId TEXT NOT NULL, name TEXT, originalLink TEXT, largeLink TEXT, detailLink TEXT, PRIMARY KEY(pexelId))");
        // Two favourites, 1007 and 1011, both of which must appear under the device's images after
        // conversion.
        v1.execSQL("INSERT INTO images VALUES ('1007', 'old cat', 'o7', 'l7', 'd7'), ('1011', 'wild wave', 'o11', 'l11', 'd11')");
        v1.setVersion(1);
        v1.close();

        // The first start must create the user document and queue the conversion service.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screens.waitFor(() -> document("users/" + DEVICE).exists(), 3000));
        assertEquals("anonymous", document("users/" + DEVICE).get("provider"));
        assertEquals(DEVICE, document("users/" + DEVICE).get("displayName"));
        // Robolectric does not run started services itself, so the queued intent is taken and
        // handled here by hand.
        Robolectric.buildIntentService(ConvertRoomDataToFireStoreService.class, nextConvertService()).create().handleIntent();
        assertTrue(Screens.waitFor(() -> stored(DEVICE, "1007") && stored(DEVICE, "1011"), 3000));
        assertEquals("old cat", document("users/" + DEVICE + "/images/1007").get("name"));

        // On a second start, after a one-second pause, no new conversion intent may be queued.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A condition that is never true turns waitFor into a fixed one-second pause.
        Screens.waitFor(() -> false, 1000);
        assertNull(nextConvertService());
    }

    /** Favourites are written, read and deleted in the signed-in user's collection, otherwise in the device's. */
    @Test
    public void loginStatePicksTheImageCollection() {
        // The repository comes from the app's component, the same source the screens use.
        ImageRepository repo = ((Pexels) RuntimeEnvironment.getApplication()).getAppComponent().getFirebaseRepository();
        // Not signed in yet, so 1001 is stored under the device id.
        repo.addFavoriteImage(photo("1001")).subscribe();
        String uid = signIn();
        repo.addFavoriteImage(photo("1002")).subscribe();
        // While signed in, the removal targets the user's collection, where 1001 is absent, so the
        // device's copy survives, as the next check shows.
        repo.removeFavoriteImage("1001").subscribe();
        TestSubscriber<FSImage> signedIn = repo.getImage("1002").test();
        assertTrue(Screens.waitFor(() -> signedIn.valueCount() == 1, 2000));
        assertTrue(stored(DEVICE, "1001") && stored(uid, "1002") && !stored(DEVICE, "1002"));

        // After sign-out, reads and deletes go back to the device collection: 1002 is not there,
        // so getImage ends with no value, and 1001 is now removed.
        FirebaseAuth.getInstance().signOut();
        TestSubscriber<FSImage> anonymous = repo.getImage("1002").test();
        repo.removeFavoriteImage("1001").subscribe();
        assertTrue(Screens.waitFor(() -> anonymous.isTerminated() && !stored(DEVICE, "1001"), 2000));
        anonymous.assertNoValues();
        assertTrue(stored(uid, "1002"));
    }

    private static String signIn() {
        // The returned task is not awaited; the current user is read straight after.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-user", null));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Pops started-service intents in order and skips those for other services. Returns the first
     * conversion intent, or null once the queue is empty; the intents it skips are consumed.
     */
    private static Intent nextConvertService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ConvertRoomDataToFireStoreService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static DocumentSnapshot document(String path) {
        // Splits at the first slash only: users/X/images/Y becomes collection users and document
        // path X/images/Y, which Firestore resolves as a nested document.
        int slash = path.indexOf('/');
        return FirebaseFirestore.getInstance().collection(path.substring(0, slash)).document(path.substring(slash + 1)).get().getResult();
    }

    private static boolean stored(String user, String id) {
        return document("users/" + user + "/images/" + id).exists();
    }

    private static FSImage photo(String id) {
        // Links are built from the id with one-letter prefixes, e.g. 1001 gives o1001, l1001 and
        // d1001.
        return new FSImage(id, "photo " + id, "o" + id, "l" + id, "d" + id);
    }
}
