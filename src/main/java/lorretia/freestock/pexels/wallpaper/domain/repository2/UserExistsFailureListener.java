/*
 * Passes a failed anonymous-document read from checkUserExists to the Flowable as an error, unless
 * the subscriber has already cancelled.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.FlowableEmitter;

final class UserExistsFailureListener implements OnFailureListener {
   final FlowableEmitter emitter;

   @Override
   public final void onFailure(Exception e) {
      if (!this.emitter.isCancelled()) {
         this.emitter.onError(e);
      }

   }

   UserExistsFailureListener(FlowableEmitter emitter) {
      this.emitter = emitter;
   }
}
