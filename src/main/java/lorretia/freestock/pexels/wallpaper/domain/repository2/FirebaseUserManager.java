/*
 * Manages the user's identity and user documents in Firestore. A signed-in user maps to the users
 * document named by their FirebaseAuth uid. An anonymous user maps to a users document keyed by
 * the Android device id, which is read through the stored Context. saveUserInfo and
 * checkUserExists wrap Firestore tasks in RxJava types: the work starts only on subscription, and
 * the listener classes in this package turn task success, failure and completion into emitter
 * calls.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import lorretia.freestock.pexels.wallpaper.data.db.entity.User;
import lorretia.freestock.pexels.wallpaper.util.DeviceId;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import kotlin.jvm.internal.DefaultConstructorMarker;

import timber.log.Timber;

public final class FirebaseUserManager implements UserManager {
   private final FirebaseAuth auth;
   private final FirebaseFirestore fireStore;
   private final Context context;
   public static final FirebaseUserManager.Companion companion = new FirebaseUserManager.Companion(null);

   @Override
   public Completable saveUserInfo(final User user, final boolean isAnonymous) {
      // Nothing is written until the Completable is subscribed, and each subscription repeats the
      // write.
      Completable completable = Completable.create(new CompletableOnSubscribe() {
         @Override
         public final void subscribe(CompletableEmitter emitter) {
            // The try also covers getUserRef. If isAnonymous is false and nobody is signed in, its
            // IllegalArgumentException is caught and delivered through onError instead of escaping
            // subscribe.
            try {
               // merge into the anonymous (device) document or the signed-in user's document
               (isAnonymous ? FirebaseUserManager.this.getAnonymousRef() : FirebaseUserManager.this.getUserRef()).set(user, SetOptions.merge()).addOnSuccessListener(new SaveSuccessListener(emitter)).addOnFailureListener(new SaveFailureListener(emitter));
            } catch (Exception e) {
               emitter.onError(e);
            }

         }
      });
      return completable;
   }

   @Override
   public void signOut() {
      this.auth.signOut();
   }

   @Override
   public FirebaseUser getCurrentUser() {
      return this.auth.getCurrentUser();
   }

   @Override
   public boolean isLoggedIn() {
      return this.getCurrentUser() != null;
   }

   @Override
   public DocumentReference getUserRef() {
      FirebaseUser user;
      // Only a signed-in user has a uid to name the document, so a missing user is an error here
      // rather than a fallback to the anonymous document.
      if ((user = this.getCurrentUser()) != null) {
         DocumentReference reference = this.fireStore.collection("users").document(user.getUid());
         return reference;
      } else {
         throw new IllegalArgumentException("User is null. Not logged in yet!!!");
      }
   }

   @Override
   public DocumentReference getAnonymousRef() {
      // Uses the same users collection as signed-in documents, so anonymous and uid documents sit
      // side by side and differ only by their ids.
      DocumentReference reference = this.fireStore.collection("users").document(this.getAnonymousId());
      return reference;
   }

   @Override
   public String getAnonymousId() {
      return DeviceId.INSTANCE.getAndroidId(this.context);
   }

   @Override
   public Flowable<Boolean> checkUserExists() {
      // The id is logged when checkUserExists is called, not when the Flowable is subscribed.
      Timber.d("Checking anonymous id = " + this.getAnonymousId());
      // Emits at most one Boolean and then completes; BUFFER holds that value if the subscriber
      // has not yet requested it.
      Flowable<Boolean> obs = Flowable.create(new FlowableOnSubscribe<Boolean>() {
         @Override
         public final void subscribe(FlowableEmitter<Boolean> emitter) {
            try {
               // emits whether the anonymous document exists
               FirebaseUserManager.this.getAnonymousRef().get().addOnCompleteListener(new UserExistsListener(emitter)).addOnFailureListener(new UserExistsFailureListener(emitter));
            } catch (Exception e) {
               if (!emitter.isCancelled()) {
                  emitter.onError(e);
               }
            }

         }
      }, BackpressureStrategy.BUFFER);
      return obs;
   }

   public FirebaseUserManager(FirebaseAuth mAuth, FirebaseFirestore fireStore, Context context) {
      this.auth = mAuth;
      this.fireStore = fireStore;
      this.context = context;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
