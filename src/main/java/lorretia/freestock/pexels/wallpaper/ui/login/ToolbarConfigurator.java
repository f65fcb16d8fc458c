/*
 * A single shared one-argument function passed to setupToolbar. It hides the ActionBar title and
 * shows an up button with the back-arrow drawable; invoke casts its argument to ActionBar and
 * returns Unit.
 */
package lorretia.freestock.pexels.wallpaper.ui.login;

import android.support.v7.app.ActionBar;

import lorretia.wallpaper.pexels.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ToolbarConfigurator extends Lambda implements Function1 {
   public static final ToolbarConfigurator INSTANCE = new ToolbarConfigurator();

   @Override
   public Object invoke(Object value) {
      this.configure((ActionBar)value);
      return Unit.INSTANCE;
   }

   public final void configure(ActionBar actionBar) {
      // A null ActionBar is rejected here before any display option changes.
      Intrinsics.checkParameterIsNotNull(actionBar, "$receiver");
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
   }

   ToolbarConfigurator() {
      // The 1 passed to Lambda declares this function's arity as one argument.
      super(1);
   }
}
