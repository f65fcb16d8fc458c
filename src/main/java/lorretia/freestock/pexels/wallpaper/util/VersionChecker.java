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
		return StringsKt.split$default(versionName, new String[]{"."}, false, 0, 6, (Object) null).size() > 3;
	}

	/**
	 * Compares part by part as integers, so "1.10" is newer than "1.9". The first differing part
	 * decides, and extra apk parts are ignored: apk "1.2.1" against store "1.2" is false. A
	 * non-numeric part throws NumberFormatException.
	 */
	public final boolean isNewerVersion(String apkVersion, String storeVersion) {
		int apkVersionByte;
		int storeVersionByte;
		Intrinsics.checkParameterIsNotNull(apkVersion, "apkVersion");
		Intrinsics.checkParameterIsNotNull(storeVersion, "storeVersion");
		List<String> apkVersionList = StringsKt.split$default(apkVersion, new String[]{"."}, false, 0, 6, (Object) null);
		List<String> storeVersionList = StringsKt.split$default(storeVersion, new String[]{"."}, false, 0, 6, (Object) null);

		int index = 0;
		for (String str : storeVersionList) {
			int index2 = index + 1;
			storeVersionByte = Integer.parseInt(str);
			apkVersionByte = Integer.parseInt((String) apkVersionList.get(index));
			if (storeVersionByte > apkVersionByte) {
				Timber.c("New version is available", new Object[0]);
				return true;
			} else if (storeVersionByte < apkVersionByte) {
				return false;
			} else {
				index = index2;
			}
		}
		Timber.c("App is update-to-date", new Object[0]);
		return false;
	}

}
