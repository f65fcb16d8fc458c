/*
 * Supplies FirebaseAuth to the dependency graph by passing each get call to
 * FirebaseModule.provideAuth, with no caching.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthFactory implements Factory {
   private final FirebaseModule module;

   /**
    * A null from the module becomes a NullPointerException here instead of a null handed to the
    * caller.
    */
   public FirebaseAuth provideAuth() {
      FirebaseAuth auth = this.module.provideAuth();
      return Preconditions.checkNotNull(auth, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<FirebaseAuth> create(FirebaseModule module) {
      return new AuthFactory(module);
   }

   public AuthFactory(FirebaseModule module) {
      assert module != null;

      this.module = module;
   }

   @Override
   public Object get() {
      return this.provideAuth();
   }
}
