package lorretia.freestock.pexels.wallpaper.application;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Debug tree that appends the caller's line number to the log tag.
 */
public final class LineNumberTree extends Timber.DebugTree {

	LineNumberTree() {
	}

	@Override
	protected String createStackElementTag(StackTraceElement element) {
		Intrinsics.checkParameterIsNotNull(element, "element");
		return super.createStackElementTag(element) + " : " + element.getLineNumber();
	}

}
