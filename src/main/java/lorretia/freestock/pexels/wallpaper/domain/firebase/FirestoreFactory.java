/*
 * Supplies FirebaseFirestore to the dependency graph by calling FirebaseModule.provideFirestore on
 * every get, with no caching. The user manager and both repositories are built on it.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirestoreFactory implements Factory {
   private final FirebaseModule module;

   /**
    * A null from the module is turned into a NullPointerException.
    */
   public FirebaseFirestore provideFirestore() {
      FirebaseFirestore fireStore = this.module.provideFirestore();
      return Preconditions.checkNotNull(fireStore, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<FirebaseFirestore> create(FirebaseModule module) {
      return new FirestoreFactory(module);
   }

   public FirestoreFactory(FirebaseModule module) {
      assert module != null;

      this.module = module;
   }

   @Override
   public Object get() {
      return this.provideFirestore();
   }
}
