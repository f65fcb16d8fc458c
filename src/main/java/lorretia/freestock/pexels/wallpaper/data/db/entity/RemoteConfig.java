/*
 * Carries a set of settings parsed from JSON: a version number with a forced-update flag, message
 * and link, two prompt counts, an ad switch and three ad unit ids. Gson's SerializedName
 * annotations tie each field to its snake_case JSON key, and each String setter rejects null. The
 * no-argument constructor routes through the mask constructor so that every field starts at a
 * default. When Gson finds a no-argument constructor it calls it, so keys missing from the JSON
 * keep those defaults rather than being left null or zero.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class RemoteConfig
{
    /**
     * Parsing goes by these annotation strings, not by the Java field names. Renaming a field
     * leaves parsing unchanged, while changing an annotation string breaks the match with existing
     * JSON.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("update_message")
    private String updateMessage;
    @SerializedName("update_link")
    private String updateLink;
    @SerializedName("download_count_to_prompt")
    private long downloadCountToPrompt;
    @SerializedName("open_count_to_prompt")
    private long openCountToPrompt;
    @SerializedName("is_ad_enabled")
    private boolean isAdEnabled;
    @SerializedName("detail_banner")
    private String detailBannerId;
    @SerializedName("list_banner")
    private String listBannerId;
    @SerializedName("interstitial")
    private String interstitialId;

    /**
     * Each String argument is rejected when null by throwing. The numbers and flags are stored as
     * given, with no range check on the version or the counts.
     */
    public RemoteConfig(int version, boolean forceUpdate, String updateMessage, String updateLink, long downloadCountToPrompt, long openCountToPrompt, boolean isAdEnabled, String detailBannerId, String listBannerId, String interstitialId) {
        Intrinsics.checkParameterIsNotNull(updateMessage, "updateMessage");
        Intrinsics.checkParameterIsNotNull(updateLink, "updateLink");
        Intrinsics.checkParameterIsNotNull(detailBannerId, "detailBannerId");
        Intrinsics.checkParameterIsNotNull(listBannerId, "listBannerId");
        Intrinsics.checkParameterIsNotNull(interstitialId, "interstitialId");
        this.version = version;
        this.forceUpdate = forceUpdate;
        this.updateMessage = updateMessage;
        this.updateLink = updateLink;
        this.downloadCountToPrompt = downloadCountToPrompt;
        this.openCountToPrompt = openCountToPrompt;
        this.isAdEnabled = isAdEnabled;
        this.detailBannerId = detailBannerId;
        this.listBannerId = listBannerId;
        this.interstitialId = interstitialId;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final boolean getForceUpdate() {
        return this.forceUpdate;
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public final String getUpdateMessage() {
        return this.updateMessage;
    }

    public final void setUpdateMessage(String updateMessage) {
        Intrinsics.checkParameterIsNotNull(updateMessage, "<set-?>");
        this.updateMessage = updateMessage;
    }

    public final String getUpdateLink() {
        return this.updateLink;
    }

    public final void setUpdateLink(String updateLink) {
        Intrinsics.checkParameterIsNotNull(updateLink, "<set-?>");
        this.updateLink = updateLink;
    }

    public final long getDownloadCountToPrompt() {
        return this.downloadCountToPrompt;
    }

    public final void setDownloadCountToPrompt(long downloadCountToPrompt) {
        this.downloadCountToPrompt = downloadCountToPrompt;
    }

    public final long getOpenCountToPrompt() {
        return this.openCountToPrompt;
    }

    public final void setOpenCountToPrompt(long openCountToPrompt) {
        this.openCountToPrompt = openCountToPrompt;
    }

    /**
     * The getter and setter use isAdEnabled() and setAdEnabled(), while the JSON key stays
     * is_ad_enabled through the field's annotation.
     */
    public final boolean isAdEnabled() {
        return this.isAdEnabled;
    }

    public final void setAdEnabled(boolean isAdEnabled) {
        this.isAdEnabled = isAdEnabled;
    }

    public final String getDetailBannerId() {
        return this.detailBannerId;
    }

    public final void setDetailBannerId(String detailBannerId) {
        Intrinsics.checkParameterIsNotNull(detailBannerId, "<set-?>");
        this.detailBannerId = detailBannerId;
    }

    public final String getListBannerId() {
        return this.listBannerId;
    }

    public final void setListBannerId(String listBannerId) {
        Intrinsics.checkParameterIsNotNull(listBannerId, "<set-?>");
        this.listBannerId = listBannerId;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value.
    public RemoteConfig(int version, boolean forceUpdate, String updateMessage, String updateLink, long downloadCountToPrompt, long openCountToPrompt, boolean isAdEnabled, String detailBannerId, String listBannerId, String interstitialId, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, mask 4 alone keeps every given value except the message, which becomes the
        // fixed update text, and mask 8+128 = 136 blanks updateLink and detailBannerId. Apart from
        // the update message, every String default is "".
        this((defaultsMask & 1) != 0 ? 0 : version, (defaultsMask & 2) != 0 ? false : forceUpdate, (defaultsMask & 4) != 0 ? "New version is available. Need update to continue" : updateMessage, (defaultsMask & 8) != 0 ? "" : updateLink, (defaultsMask & 16) != 0 ? 0L : downloadCountToPrompt, (defaultsMask & 32) != 0 ? 0L : openCountToPrompt, (defaultsMask & 64) != 0 ? false : isAdEnabled, (defaultsMask & 128) != 0 ? "" : detailBannerId, (defaultsMask & 256) != 0 ? "" : listBannerId, (defaultsMask & 512) != 0 ? "" : interstitialId);
    }

    public final String getInterstitialId() {
        return this.interstitialId;
    }

    public final void setInterstitialId(String interstitialId) {
        Intrinsics.checkParameterIsNotNull(interstitialId, "<set-?>");
        this.interstitialId = interstitialId;
    }

    public RemoteConfig() {
        // 1023 is 2^10 - 1, one bit for each of the ten arguments, so all defaults apply: version
        // 0, both flags false, counts 0L, the fixed update message and empty strings elsewhere.
        // The null arguments are never read.
        this(0, false, (String)null, (String)null, 0L, 0L, false, (String)null, (String)null, (String)null, 1023, (DefaultConstructorMarker)null);
    }
}
