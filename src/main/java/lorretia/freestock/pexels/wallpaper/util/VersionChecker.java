/*
 * Compares dot-separated version strings. Both methods split on "." and treat each part as a
 * separate number.
 */
package lorretia.freestock.pexels.wallpaper.util;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import timber.log.Timber;

public final class VersionChecker {

	public static final VersionChecker INSTANCE = new VersionChecker();

	private VersionChecker() {
	}

	public final boolean isFullVersion(String versionName) {
		Intrinsics.checkParameterIsNotNull(versionName, "versionName");
		return StringsKt.split(versionName, new String[]{"."}, false, 0).size() > 3;
	}

	/**
	 * Walks the store parts left to right and decides at the first unequal part. Missing apk parts
	 * count as 0, so store "1.2.1" is newer than apk "1.2", while extra apk parts are ignored. A
	 * non-numeric part throws NumberFormatException.
	 */
	public final boolean isNewerVersion(String apkVersion, String storeVersion) {
		int apkVersionByte;
		int storeVersionByte;
		Intrinsics.checkParameterIsNotNull(apkVersion, "apkVersion");
		Intrinsics.checkParameterIsNotNull(storeVersion, "storeVersion");
		List<String> apkVersionList = StringsKt.split(apkVersion, new String[]{"."}, false, 0);
		List<String> storeVersionList = StringsKt.split(storeVersion, new String[]{"."}, false, 0);

		int index = 0;
		for (String str : storeVersionList) {
			int index2 = index + 1;
			storeVersionByte = Integer.parseInt(str);
			apkVersionByte = index < apkVersionList.size() ? Integer.parseInt((String) apkVersionList.get(index)) : 0;
			if (storeVersionByte > apkVersionByte) {
				Timber.d("New version is available", new Object[0]);
				return true;
			} else if (storeVersionByte < apkVersionByte) {
				return false;
			} else {
				index = index2;
			}
		}
		Timber.d("App is update-to-date", new Object[0]);
		return false;
	}

}
