// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore is not served): a
// copy of one document's fields at read time, mapped to the app's classes on toObject.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Mapper.copy(data);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /** A new instance of valueType with the fields set through its setters or public fields; null when missing. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.fromData(data, valueType);
    }
}
