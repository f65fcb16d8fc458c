/*
 * Checks runtime permissions. Below Android M (API 23), permissions are granted at install time,
 * so hasPermission returns true without checking. From M on, it returns whether ContextCompat
 * reports the permission as granted. hasStoragePermission applies this check to
 * WRITE_EXTERNAL_STORAGE.
 */
package lorretia.freestock.pexels.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtil {

	public static final PermissionUtil INSTANCE = new PermissionUtil();

	private PermissionUtil() {
	}

	public static boolean hasPermission(Context context, String permission) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(permission, "permission");
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasStoragePermission(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

}
