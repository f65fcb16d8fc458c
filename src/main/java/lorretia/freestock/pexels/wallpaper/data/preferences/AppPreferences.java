/*
 * Wraps the private SharedPreferences file app_pref with typed getters and setters for the ad
 * flag, launch and rating state, usage counters, prompt thresholds, ad unit ids and update info.
 * Every read re-fetches the preferences through getPrefs2 and returns a fixed default when the key
 * is absent. Every write passes an anonymous Function1 to FragmentExtKt.editPreferences, which
 * calls it with an Editor so it can put one value. The increment methods read the current value
 * first and write the new one in a separate edit, and the two usage counters are kept below 1000.
 */
package lorretia.freestock.pexels.wallpaper.data.preferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AppPreferences {
  /**
   * Context used only to open the preferences file; the constructor requires it to be non-null.
   */
  private final Application application;

  public AppPreferences(Application application) {
    Intrinsics.checkParameterIsNotNull(application, "application");
    this.application = application;
  }

  private final SharedPreferences getPrefs2() {
    // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; the name must stay
    // app_pref or previously saved values are no longer found.
    SharedPreferences sharedPreferences = application.getSharedPreferences(PREF_NAME, 0);
    Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "application.getSharedPre…ME, Context.MODE_PRIVATE)");
    return sharedPreferences;
  }

  public final void setShowAds(final boolean value) {
    // The anonymous Function1 is the Java form of a Kotlin lambda with an Editor receiver: invoke
    // casts its argument to Editor, applies edit, and returns Unit because the function type
    // expects a result.
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putBoolean(AppPreferences.PREF_KEY_SHOW_ADS, value);
      }
    });
  }

  public final boolean isShowAds() {
    // Defaults to false, so ads are off until setShowAds(true) has been stored.
    return getPrefs2().getBoolean(PREF_KEY_SHOW_ADS, false);
  }

  public final long getFirstLaunch() {
    // Returns 0 when no first launch time has been stored.
    return getPrefs2().getLong(PREF_KEY_FIRST_LAUNCH, 0);
  }

  public final void setFirstLaunch(final long value) {
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_FIRST_LAUNCH, value);
      }
    });
  }

  public final void incrementLaunchCount() {
    // The current count is captured before the edit, so a stored 4 becomes 5, and a missing key
    // reads as 0 and is stored as 1. The read and the write are separate calls, not one atomic
    // step.
    final long value = getLaunchCount();
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_LAUNCH_COUNT, value + 1L);
      }
    });
  }

  public final long getLaunchCount() {
    // Defaults to 0 when incrementLaunchCount has never run.
    return getPrefs2().getLong(PREF_KEY_LAUNCH_COUNT, 0);
  }

  public final boolean isRated() {
    // False until setRated(true) has been written.
    return getPrefs2().getBoolean(PREF_KEY_RATED, false);
  }

  public final void setRated(final boolean value) {
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putBoolean(AppPreferences.PREF_KEY_RATED, value);
      }
    });
  }

  public final void incrementDownloadCount() {
    // The counter wraps around after 1000.
    final Ref.LongRef count = new Ref.LongRef();
    count.element = getDownloadCount();
    count.element += 1L;
    // The modulo keeps the stored value in 0..999: a stored 41 becomes 42, while 999 becomes 1000
    // % 1000 = 0.
    count.element %= (long) 1000;
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_DOWNLOAD_COUNT, count.element);
      }
    });
  }

  public final long getDownloadCount() {
    // Stays between 0 and 999 when only incrementDownloadCount writes it; an absent key reads as
    // 0.
    return getPrefs2().getLong(PREF_KEY_DOWNLOAD_COUNT, 0);
  }

  public final void incrementOpenImageCount() {
    // The counter wraps around after 1000.
    final Ref.LongRef count = new Ref.LongRef();
    count.element = getOpenImageCount();
    count.element += 1L;
    // Same wrap as the download counter: 998 becomes 999 and 999 becomes 0.
    count.element %= (long) 1000;
    // Logs the new value through Timber before it is written.
    timber.log.Timber.d("currentCount = " + count.element);
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_OPEN_IMAGE_COUNT, count.element);
      }
    });
  }

  public final long getOpenImageCount() {
    return getPrefs2().getLong(PREF_KEY_OPEN_IMAGE_COUNT, 0);
  }

  /**
   * This class only stores the threshold, defaulting to 0; it never compares it with
   * getDownloadCount.
   */
  public final long getDownloadCountToPrompt() {
    return getPrefs2().getLong(PREF_KEY_DOWNLOAD_COUNT_TO_PROMPT, 0);
  }

  public final void setDownloadCountToPrompt(final long value) {
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_DOWNLOAD_COUNT_TO_PROMPT, value);
      }
    });
  }

  public final long getOpenCountToPrompt() {
    // Stored under open_count_to_prompt; like the download threshold, it defaults to 0.
    return getPrefs2().getLong(PREF_KEY_OPEN_IMAGE_COUNT_TO_PROMPT, 0);
  }

  public final void setOpenCountToPrompt(final long value) {
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putLong(AppPreferences.PREF_KEY_OPEN_IMAGE_COUNT_TO_PROMPT, value);
      }
    });
  }

  public final String getDetailId() {
    // Callers never receive null here: an absent key yields the empty string, and a null result
    // would throw in the Kotlin check below.
    String string = getPrefs2().getString(PREF_DETAIL_BANNER_ID, "");
    Intrinsics.checkExpressionValueIsNotNull(string, "getPrefs().getString(PREF_DETAIL_BANNER_ID, \"\")");
    return string;
  }

  public final void setDetailId(final String value) {
    // A null id is rejected before any edit starts, so this setter never writes null.
    Intrinsics.checkParameterIsNotNull(value, "value");
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putString(AppPreferences.PREF_DETAIL_BANNER_ID, value);
      }
    });
  }

  public final String getListId() {
    // Same empty-string default as getDetailId, under the key list_id.
    String string = getPrefs2().getString(PREF_LIST_BANNER_ID, "");
    Intrinsics.checkExpressionValueIsNotNull(string, "getPrefs().getString(PREF_LIST_BANNER_ID, \"\")");
    return string;
  }

  public final void setListId(final String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putString(AppPreferences.PREF_LIST_BANNER_ID, value);
      }
    });
  }

  public final String getInterstitialId() {
    String string = getPrefs2().getString(PREF_INTERSTITIAL_ID, "");
    Intrinsics.checkExpressionValueIsNotNull(string, "getPrefs().getString(PREF_INTERSTITIAL_ID, \"\")");
    return string;
  }

  public final void setInterstitialId(final String value) {
    // Like the other string setters, it rejects null before editing.
    Intrinsics.checkParameterIsNotNull(value, "value");
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putString(AppPreferences.PREF_INTERSTITIAL_ID, value);
      }
    });
  }

  public final void setForceUpdate(final boolean value) {
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putBoolean(AppPreferences.PREF_FORCE_UPDATE, value);
      }
    });
  }

  public final void setUpdateMessage(final String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putString(AppPreferences.PREF_UPDATE_MESSAGE, value);
      }
    });
  }

  public final String getUpdateLink() {
    // Defaults to the empty string when no link has been stored.
    String string = getPrefs2().getString(PREF_UPDATE_LINK, "");
    Intrinsics.checkExpressionValueIsNotNull(string, "getPrefs().getString(PREF_UPDATE_LINK, \"\")");
    return string;
  }

  public final void setUpdateLink(final String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    FragmentExtKt.editPreferences(getPrefs2(), new Function1() {
      @Override
      public Object invoke(Object obj) {
        edit((Editor) obj);
        return Unit.INSTANCE;
      }

      public final void edit(Editor editor) {
        Intrinsics.checkParameterIsNotNull(editor, "$receiver");
        editor.putString(AppPreferences.PREF_UPDATE_LINK, value);
      }
    });
  }

  /**
   * Has no members; the private constructor makes companion below its only instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion companion = new Companion();

  /**
   * These key strings are what is saved on the device, so changing a string value makes earlier
   * data unreadable, while renaming a constant does not.
   */
  private static final String PREF_KEY_SHOW_ADS = "is_show_ads";
  private static final String PREF_KEY_FIRST_LAUNCH = "first_launch";
  private static final String PREF_KEY_LAUNCH_COUNT = "launch_count";
  private static final String PREF_KEY_RATED = "is_rated";
  private static final String PREF_KEY_DOWNLOAD_COUNT = "download_count";
  private static final String PREF_KEY_DOWNLOAD_COUNT_TO_PROMPT = "download_count_to_prompt";
  private static final String PREF_KEY_OPEN_IMAGE_COUNT = "open_image_count";
  private static final String PREF_KEY_OPEN_IMAGE_COUNT_TO_PROMPT = "open_count_to_prompt";
  private static final String PREF_NAME = "app_pref";
  private static final String PREF_DETAIL_BANNER_ID = "detail_id";
  private static final String PREF_LIST_BANNER_ID = "list_id";
  private static final String PREF_INTERSTITIAL_ID = "interstitial_id";
  private static final String PREF_FORCE_UPDATE = "force_update";
  private static final String PREF_UPDATE_MESSAGE = "update_message";
  private static final String PREF_UPDATE_LINK = "update_link";
}
