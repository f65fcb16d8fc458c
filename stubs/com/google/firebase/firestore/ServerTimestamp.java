// Stand-in for com.google.firebase.firestore.ServerTimestamp (Cloud Firestore is not served).
// A Date field or getter marked with it that is null when written gets the write time.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ServerTimestamp {
}
