/*
 * Completes the Completable once a Firestore write succeeds; FirebaseUserManager.saveUserInfo
 * pairs it with SaveFailureListener on the same task.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.CompletableEmitter;

final class SaveSuccessListener<TResult> implements OnSuccessListener<Void> {
   final CompletableEmitter emitter;

   @Override
   public final void onSuccess(Void it) {
      this.emitter.onComplete();
   }

   SaveSuccessListener(CompletableEmitter emitter) {
      this.emitter = emitter;
   }
}
