// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore is not served and
// is a cloud database): a small in-memory document store. Documents are kept by path
// ("users/<id>/images/<id>"); writes apply at once and are answered with real gms Tasks; snapshot
// listeners are called on the main looper. One store per application instance (a fresh app
// process, as each Robolectric test is, starts with an empty store).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Object instanceApp;

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        Object app = Mapper.currentApplication();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseFirestore();
            instanceApp = app;
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** One set or delete; data is null for a delete. */
    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;

        Write(String path, Map<String, Object> data, boolean merge) {
            this.path = path;
            this.data = data;
            this.merge = merge;
        }
    }

    private static final class Registration implements ListenerRegistration {
        final FirebaseFirestore store;
        final Query query;
        final EventListener<QuerySnapshot> listener;
        volatile boolean removed;

        Registration(FirebaseFirestore store, Query query, EventListener<QuerySnapshot> listener) {
            this.store = store;
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (store) {
                store.registrations.remove(this);
            }
        }

        void deliver(final QuerySnapshot snapshot) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    /** Applies the writes together with one commit time, then tells the affected listeners. */
    void apply(List<Write> writes) {
        Date commitTime = new Date();
        List<Registration> toTell = new ArrayList<>();
        List<QuerySnapshot> snapshots = new ArrayList<>();
        synchronized (this) {
            Set<String> changedCollections = new HashSet<>();
            for (Write write : writes) {
                if (write.data == null) {
                    documents.remove(write.path);
                } else {
                    // The commit time comes from the client clock and is readable at once, while
                    // in Firestore a pending server timestamp reads as null by default until the
                    // server sets it.
                    Map<String, Object> data = Mapper.resolveTimestamps(write.data, commitTime);
                    Map<String, Object> old = documents.get(write.path);
                    documents.put(write.path, write.merge && old != null ? Mapper.merge(old, data) : data);
                }
                changedCollections.add(write.path.substring(0, write.path.lastIndexOf('/')));
            }
            // Every listener on a written collection is told, even when its documents did not
            // change; Firestore raises no event for a write that leaves a query's result as it
            // was.
            for (Registration registration : registrations) {
                if (changedCollections.contains(registration.query.collectionPath)) {
                    toTell.add(registration);
                    snapshots.add(run(registration.query));
                }
            }
        }
        for (int i = 0; i < toTell.size(); i++) {
            toTell.get(i).deliver(snapshots.get(i));
        }
    }

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : Mapper.copy(data);
    }

    synchronized QuerySnapshot run(Query query) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = query.collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0
                    && (query.orderField == null || entry.getValue().get(query.orderField) != null)) {
                result.add(new QueryDocumentSnapshot(new DocumentReference(this, path), Mapper.copy(entry.getValue())));
            }
        }
        java.util.Collections.sort(result, query.comparator());
        return new QuerySnapshot(result);
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, query, listener);
        QuerySnapshot first;
        synchronized (this) {
            registrations.add(registration);
            first = run(query);
        }
        registration.deliver(first);
        return registration;
    }
}
