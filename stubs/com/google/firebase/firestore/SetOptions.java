// Stand-in for com.google.firebase.firestore.SetOptions (Cloud Firestore is not served).
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** Writes only the given fields and keeps the document's other fields. */
    public static SetOptions merge() {
        return MERGE;
    }
}
