/*
 * Lists the image list sources, each with a numeric index and a base page link, and finds a
 * constant by its index through the companion's fromIndex. The TREND link is the default URL of
 * the image list view model.
 */
package lorretia.freestock.pexels.wallpaper.ui.imagelist;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.NoSuchElementException;

public enum ListCategory {
    TREND(0, "https://www.pexels.com/"),
    NEW(1, "https://www.pexels.com/new-photos/"),
    MONTH_POPULAR(2, "https://www.pexels.com/popular-photos/"),
    ALL_TIME_POPULAR(3, "https://www.pexels.com/popular-photos/all-time/"),
    SEARCH(4, "");

    public static final ListCategoryCompanion Companion = new ListCategoryCompanion(null);

    /**
     * Each constant has a distinct index, and fromIndex matches on this index rather than on the
     * ordinal.
     */
    private final int index;
    private final String mainLink;

    public final int getIndex() {
        return this.index;
    }

    public final String getMainLink() {
        return this.mainLink;
    }

    ListCategory(int index, String mainLink) {
        Intrinsics.checkParameterIsNotNull(mainLink, "mainLink");
        this.index = index;
        this.mainLink = mainLink;
    }


    public static final class ListCategoryCompanion {
        private ListCategoryCompanion() {
        }

        public ListCategoryCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans values() in declaration order and returns the first constant with a matching
         * index, so fromIndex(2) returns MONTH_POPULAR. An unknown index such as 5 runs past the
         * end and throws NoSuchElementException.
         */
        public final ListCategory fromIndex(int index) {
            ListCategory[] labels = values();
            int i = 0;

            ListCategory it;
            do {
                if (i >= labels.length) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }

                it = labels[i];
                ++i;
            } while (it.getIndex() != index);

            return it;
        }
    }
}
