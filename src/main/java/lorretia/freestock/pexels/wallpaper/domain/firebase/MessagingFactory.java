/*
 * Supplies FirebaseMessaging to the dependency graph by calling FirebaseModule.provideMessaging on
 * every get, with no caching. The event tracker uses it for topic subscriptions.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessagingFactory implements Factory {
   private final FirebaseModule module;

   /**
    * Rejects a null from the module with a NullPointerException that carries this message.
    */
   public FirebaseMessaging provideMessaging() {
      FirebaseMessaging messaging = this.module.provideMessaging();
      return Preconditions.checkNotNull(messaging, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<FirebaseMessaging> create(FirebaseModule module) {
      return new MessagingFactory(module);
   }

   public MessagingFactory(FirebaseModule module) {
      assert module != null;

      this.module = module;
   }

   @Override
   public Object get() {
      return this.provideMessaging();
   }
}
