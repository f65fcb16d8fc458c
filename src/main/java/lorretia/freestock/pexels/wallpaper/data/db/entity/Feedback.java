/*
 * Holds one feedback entry (a user id, an integer rating, a message and a time) as a mutable bean
 * with getters and setters. An object is built either from all four values, or through the
 * no-argument constructor, which falls back through the mask constructor to empty strings, zero
 * and a null time. The setters for the two strings reject null, just as the main constructor does.
 */
package lorretia.freestock.pexels.wallpaper.data.db.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public final class Feedback
{
    private String userId;
    private int rating;
    private String message;
    /**
     * Firestore's ServerTimestamp annotation: when this field is null as the object is written,
     * the server fills in its own time, so a new entry can be left with a null time.
     */
    @ServerTimestamp
    private Date timeStamp;

    public Feedback(String userId, int rating, String message, Date timeStamp) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.userId = userId;
        this.rating = rating;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }

    public final int getRating() {
        return this.rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, "<set-?>");
        this.message = message;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value.
    public Feedback(String userId, int rating, String message, Date timeStamp, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? "" : userId, (defaultsMask & 2) != 0 ? 0 : rating, (defaultsMask & 4) != 0 ? "" : message, (defaultsMask & 8) != 0 ? (Date)null : timeStamp);
    }

    public final Date  getTimeStamp() {
        return timeStamp;
    }

    public final void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Mask 15 is 1+2+4+8, so all four arguments take their defaults: userId "", rating 0, message
     * "", timeStamp null. The nulls passed here are never read.
     */
    public Feedback() {
        this((String)null, 0, (String)null, (Date) null, 15, (DefaultConstructorMarker)null);
    }
}
