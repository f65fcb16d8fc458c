/*
 * Holds a user's display name, email, provider and photo URL as four mutable strings, each
 * starting empty.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity;

import kotlin.jvm.internal.Intrinsics;

public final class User
{
    private String displayName;
    private String email;
    private String provider;
    private String photoUrl;

    /**
     * Every field starts at "" rather than null, and every setter rejects null. Together these
     * keep each getter from returning null for values set through this class.
     */
    public User() {
        this.displayName = "";
        this.email = "";
        this.provider = "";
        this.photoUrl = "";
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String displayName) {
        Intrinsics.checkParameterIsNotNull(displayName, "<set-?>");
        this.displayName = displayName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final void setProvider(String provider) {
        Intrinsics.checkParameterIsNotNull(provider, "<set-?>");
        this.provider = provider;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        Intrinsics.checkParameterIsNotNull(photoUrl, "<set-?>");
        this.photoUrl = photoUrl;
    }
}
