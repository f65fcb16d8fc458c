/*
 * Fills SignInViewModel's application, mAuth and userManager fields from three providers, calling
 * get on each provider once per injectMembers call. create is a static factory that builds the
 * same injector as the constructor.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;

import dagger.MembersInjector;

import lorretia.freestock.pexels.wallpaper.domain.repository2.UserManager;

import javax.inject.Provider;

public final class SignInViewModelMembersInjector implements MembersInjector<SignInViewModel> {
   private final Provider<Application> applicationProvider;
   private final Provider<FirebaseAuth> firebaseAuthProvider;
   private final Provider<UserManager> useCaseProvider;

   public SignInViewModelMembersInjector(Provider<Application> applicationProvider, Provider<FirebaseAuth> firebaseAuthProvider, Provider<UserManager> useCaseProvider) {
      // These asserts run only when JVM assertions are enabled; otherwise a null provider is
      // accepted and fails in injectMembers.
      assert applicationProvider != null;
      this.applicationProvider = applicationProvider;
      assert firebaseAuthProvider != null;
      this.firebaseAuthProvider = firebaseAuthProvider;
      assert useCaseProvider != null;
      this.useCaseProvider = useCaseProvider;
   }

   public static MembersInjector<SignInViewModel> create(Provider<Application> applicationProvider, Provider<FirebaseAuth> firebaseAuthProvider, Provider<UserManager> useCaseProvider) {
      return new SignInViewModelMembersInjector(applicationProvider, firebaseAuthProvider, useCaseProvider);
   }

   @Override
   public void injectMembers(SignInViewModel instance) {
      if(instance == null) {
         // A null instance is rejected before any provider is called, so no dependency is created
         // for it.
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         instance.application = this.applicationProvider.get();
         instance.mAuth = this.firebaseAuthProvider.get();
         instance.userManager = this.useCaseProvider.get();
      }
   }
}
