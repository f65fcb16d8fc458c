/*
 * Builds the FeedbackRepository for the dependency graph. Each get call takes FirebaseFirestore
 * from its provider and passes it to FirebaseModule.provideUserDataSource, which creates a new
 * FeedbackRepositoryImpl, so repeated calls yield separate instances.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.repository2.FeedbackRepository;

import javax.inject.Provider;

public final class UserDataSourceFactory implements Factory {
   private final FirebaseModule module;
   private final Provider<FirebaseFirestore> firestoreProvider;

   /**
    * The Firestore provider is consulted on every call, and a null repository from the module ends
    * in a NullPointerException.
    */
   public FeedbackRepository provideUserDataSource() {
      FeedbackRepository repository = this.module.provideUserDataSource(this.firestoreProvider.get());
      return Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<FeedbackRepository> create(FirebaseModule module, Provider<FirebaseFirestore> firestoreProvider) {
      return new UserDataSourceFactory(module, firestoreProvider);
   }

   public UserDataSourceFactory(FirebaseModule module, Provider<FirebaseFirestore> firestoreProvider) {
      assert module != null;

      this.module = module;
      // Null checks here apply only when assertions are enabled.
      assert firestoreProvider != null;

      this.firestoreProvider = firestoreProvider;
   }

   @Override
   public Object get() {
      return this.provideUserDataSource();
   }
}
