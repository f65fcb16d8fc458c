/*
 * Empty completion handler shared by the insertCategories write, since success needs no further
 * action.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import io.reactivex.functions.Action;

final class CategoryNoOpAction implements Action {
    public static final CategoryNoOpAction INSTANCE = new CategoryNoOpAction();

    @Override
    public final void run() {
    }
}
