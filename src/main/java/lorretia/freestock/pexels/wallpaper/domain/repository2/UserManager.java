package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.firebase.auth.p;

import lorretia.freestock.pexels.wallpaper.data.db.entity.User;

import io.d.h_2;

public interface UserManager {

    p getCurrentUser();

    io.d.b_2 saveUserInfo(User user, boolean isAnonymous);

    boolean isAnonymousUser();

    void signOut();

    com.google.firebase.firestore.b_2 getUserRef();

    com.google.firebase.firestore.b_2 getAnonymousRef();

    String getUid();

    h_2<Boolean> observeLoginState();

    final class DefaultImpls {
        /**
         * Fills in the default for isAnonymous. Bit 2 of the mask resets it to false, and a
         * non-null last argument always throws.
         */
        public static io.d.b_2 saveUserInfo(UserManager userManager, User user, boolean isAnonymous, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveUserInfo");
            } else if ((i & 2) != 0) {
                isAnonymous = false;
            }
            return userManager.saveUserInfo(user, isAnonymous);
        }
    }
}
