/*
 * Declares account access: the current Firebase user, the login state, sign-out, saving user info,
 * a check that the user exists, and the Firestore document references and id for the signed-in and
 * anonymous users.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.firebase.auth.FirebaseUser;

import lorretia.freestock.pexels.wallpaper.data.db.entity.User;

import io.reactivex.Flowable;

public interface UserManager {

    FirebaseUser getCurrentUser();

    io.reactivex.Completable saveUserInfo(User user, boolean isAnonymous);

    boolean isLoggedIn();

    void signOut();

    com.google.firebase.firestore.DocumentReference getUserRef();

    com.google.firebase.firestore.DocumentReference getAnonymousRef();

    String getAnonymousId();

    Flowable<Boolean> checkUserExists();

    final class DefaultImpls {
        /**
         * Supplies the default for isAnonymous. When bit 2 of i is set the argument becomes false,
         * so i = 2 calls saveUserInfo(user, false). A non-null obj throws instead.
         */
        public static io.reactivex.Completable saveUserInfo(UserManager userManager, User user, boolean isAnonymous, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveUserInfo");
            } else if ((i & 2) != 0) {
                isAnonymous = false;
            }
            return userManager.saveUserInfo(user, isAnonymous);
        }
    }
}
