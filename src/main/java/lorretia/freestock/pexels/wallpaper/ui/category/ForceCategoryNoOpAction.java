/*
 * Empty completion handler for the replaceCategories write, used because a successful refresh save
 * needs no follow-up.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import io.reactivex.functions.Action;

final class ForceCategoryNoOpAction implements Action {
    public static final ForceCategoryNoOpAction INSTANCE = new ForceCategoryNoOpAction();

    @Override
    public final void run() {
    }
}
