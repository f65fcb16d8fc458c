/*
 * Builds a search page URL from a query. It trims the query, encodes spaces as %20 and # as %23,
 * and adds a trailing slash. For example, " red #cars" becomes "red%20%23cars/" after the fixed
 * base.
 */
package lorretia.freestock.pexels.wallpaper.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchUrlBuilder {

	public static final SearchUrlBuilder INSTANCE = new SearchUrlBuilder();

	private SearchUrlBuilder() {
	}

	public final String buildSearchUrl(String query) {
		Intrinsics.checkParameterIsNotNull(query, "query");
		String str = "https://www.pexels.com/search/";
		String searchableString = StringsKt.replace(
				StringsKt.replace(query.trim(),
						" ", "%20", false),
				"#", "%23", false);

		return str + searchableString + "/";
	}

}
