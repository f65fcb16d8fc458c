/*
 * Ends a Completable with the exception from a failed Firestore write;
 * FirebaseUserManager.saveUserInfo attaches it to the set task.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.CompletableEmitter;

final class SaveFailureListener implements OnFailureListener {
   final CompletableEmitter emitter;

   @Override
   public final void onFailure(Exception e) {
      this.emitter.onError(e);
   }

   SaveFailureListener(CompletableEmitter emitter) {
      this.emitter = emitter;
   }
}
