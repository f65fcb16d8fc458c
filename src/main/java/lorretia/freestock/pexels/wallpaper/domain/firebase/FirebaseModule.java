/*
 * Declares how the Firebase SDK objects, and the objects built on them, are created; each factory
 * class in this package calls one of these methods. The SDK objects come from their getInstance
 * calls. The tracker, the user manager and the repositories are new objects wired from those
 * instances: the user manager needs auth, Firestore and the Application, and the image repository
 * needs the user manager and Firestore.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepositoryImpl;
import lorretia.freestock.pexels.wallpaper.domain.repository2.FirebaseUserManager;
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepositoryImpl;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

public final class FirebaseModule {
   public final FirebaseAnalytics provideAnalytics(Application application) {
      // Analytics needs the Application as its Context; the other SDK getters here take no
      // argument.
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(application);
      return analytics;
   }

   public final FirebaseMessaging provideMessaging() {
      FirebaseMessaging messaging = FirebaseMessaging.getInstance();
      return messaging;
   }

   public final FirebaseAuth provideAuth() {
      FirebaseAuth auth = FirebaseAuth.getInstance();
      return auth;
   }

   public final FirebaseFirestore provideFirestore() {
      FirebaseFirestore fireStore = FirebaseFirestore.getInstance();
      return fireStore;
   }

   public final EventTracker provideEventTracker(FirebaseAnalytics analytics, FirebaseMessaging messaging) {
      return new FirebaseEventTracker(analytics, messaging);
   }

   /**
    * The Application is passed as the Context that FirebaseUserManager uses to read the device id
    * for anonymous user documents.
    */
   public final UserManager provideUserManager(FirebaseAuth mFirebaseAuth, FirebaseFirestore mFireStore, Application application) {
      return new FirebaseUserManager(mFirebaseAuth, mFireStore, application);
   }

   public final ImageRepository provideUserRepository(UserManager userManager, FirebaseFirestore fireStore) {
      return new ImageRepositoryImpl(userManager, fireStore);
   }

   public final FeedbackRepository provideUserDataSource(FirebaseFirestore fireStore) {
      return new FeedbackRepositoryImpl(fireStore);
   }
}
