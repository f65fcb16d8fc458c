/*
 * Reads the device's Settings.Secure ANDROID_ID through the context's content resolver. A null
 * value from the system becomes an exception instead of being returned, so callers always get a
 * non-null string.
 */
package lorretia.freestock.pexels.wallpaper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceId {

	public static final DeviceId INSTANCE = new DeviceId();

	private DeviceId() {
	}

	@SuppressLint("HardwareIds")
	public final String getAndroidId(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		String string = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intrinsics.checkExpressionValueIsNotNull(string, "Settings.Secure.getStrin\u2026ttings.Secure.ANDROID_ID)");
		return string;
	}

}
