/*
 * Turns the finished anonymous-document read from checkUserExists into one Boolean followed by
 * completion, and checks for cancellation before each emission.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import io.reactivex.FlowableEmitter;

final class UserExistsListener<TResult> implements OnCompleteListener<DocumentSnapshot> {
   final FlowableEmitter emitter;

   @Override
   public final void onComplete(Task<DocumentSnapshot> task) {
      // A failed task emits false, the same value as a document that does not exist.
      if (task.isSuccessful()) {
         DocumentSnapshot snapshot;
         // If the task succeeds with a null snapshot, no value is emitted and the Flowable
         // completes empty.
         if ((snapshot = task.getResult()) != null) {
            if (snapshot.exists()) {
               if (!this.emitter.isCancelled()) {
                  this.emitter.onNext(Boolean.valueOf(true));
               }
            } else if (!this.emitter.isCancelled()) {
               this.emitter.onNext(Boolean.valueOf(false));
            }
         }
      } else if (!this.emitter.isCancelled()) {
         this.emitter.onNext(Boolean.valueOf(false));
      }

      if (!this.emitter.isCancelled()) {
         this.emitter.onComplete();
      }

   }

   UserExistsListener(FlowableEmitter emitter) {
      this.emitter = emitter;
   }
}
