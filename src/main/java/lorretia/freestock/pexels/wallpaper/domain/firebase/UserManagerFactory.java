/*
 * Builds the UserManager for the dependency graph. Each get call takes FirebaseAuth,
 * FirebaseFirestore and the Application from their providers and passes them to
 * FirebaseModule.provideUserManager, which constructs a new FirebaseUserManager. The result
 * handles sign-in checks and user document references, and UserRepositoryFactory takes a
 * UserManager through its own provider.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

import javax.inject.Provider;

public final class UserManagerFactory implements Factory {
   private final FirebaseModule module;
   private final Provider<FirebaseAuth> authProvider;
   private final Provider<FirebaseFirestore> firestoreProvider;
   private final Provider<Application> applicationProvider;

   public UserManager provideUserManager() {
      // The providers are called in argument order: auth, then Firestore, then Application. If an
      // earlier one throws, the later ones are not resolved.
      UserManager userManager = this.module.provideUserManager(this.authProvider.get(), this.firestoreProvider.get(), this.applicationProvider.get());
      return Preconditions.checkNotNull(userManager, "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<UserManager> create(FirebaseModule module, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<Application> applicationProvider) {
      return new UserManagerFactory(module, authProvider, firestoreProvider, applicationProvider);
   }

   public UserManagerFactory(FirebaseModule module, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<Application> applicationProvider) {
      // The asserts guard against null only when assertions are enabled.
      assert module != null;

      this.module = module;
      assert authProvider != null;

      this.authProvider = authProvider;
      assert firestoreProvider != null;

      this.firestoreProvider = firestoreProvider;
      assert applicationProvider != null;

      this.applicationProvider = applicationProvider;
   }

   @Override
   public Object get() {
      return this.provideUserManager();
   }
}
