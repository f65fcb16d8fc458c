/*
 * Immutable event payload that pairs a category, checked non-null at construction, with a selected
 * flag fixed at the same time; only the category has a getter.
 */
package lorretia.freestock.pexels.wallpaper.domain.eventbus;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;

public final class CategoryParams {

  private final Category category;
  private final boolean selected;

  public CategoryParams(Category category, boolean selected) {
    Intrinsics.checkParameterIsNotNull(category, "category");
    this.category = category;
    this.selected = selected;
  }

  public final Category getCategory() {
    return category;
  }
}
