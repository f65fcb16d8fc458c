/*
 * Builds the ImageRepository for the dependency graph. Each get call takes a UserManager and
 * FirebaseFirestore from their providers and passes both to FirebaseModule.provideUserRepository,
 * which creates a new ImageRepositoryImpl. Nothing is cached, so each call yields a separate
 * repository instance.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.repository2.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

import javax.inject.Provider;

public final class UserRepositoryFactory implements Factory {
   private final FirebaseModule module;
   private final Provider<UserManager> userManagerProvider;
   private final Provider<FirebaseFirestore> firestoreProvider;

   public ImageRepository provideUserRepository() {
      // The UserManager is resolved before Firestore; a null repository from the module is
      // rejected with a NullPointerException.
      ImageRepository repository = this.module.provideUserRepository(this.userManagerProvider.get(), this.firestoreProvider.get());
      return Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<ImageRepository> create(FirebaseModule module, Provider<UserManager> userManagerProvider, Provider<FirebaseFirestore> firestoreProvider) {
      return new UserRepositoryFactory(module, userManagerProvider, firestoreProvider);
   }

   public UserRepositoryFactory(FirebaseModule module, Provider<UserManager> userManagerProvider, Provider<FirebaseFirestore> firestoreProvider) {
      // These null checks depend on assertions being enabled.
      assert module != null;

      this.module = module;
      assert userManagerProvider != null;

      this.userManagerProvider = userManagerProvider;
      assert firestoreProvider != null;

      this.firestoreProvider = firestoreProvider;
   }

   @Override
   public Object get() {
      return this.provideUserRepository();
   }
}
