/*
 * Stores favourite images in Firestore and exposes each operation as a lazy RxJava Completable or
 * Flowable. Each image lives at images/<pexelId> under either the signed-in user's document or the
 * anonymous document, both supplied by UserManager, and getImageDocument chooses between them. The
 * single-image calls and addFavoriteImages read userManager.isLoggedIn() at subscription time, so
 * the same call can reach a different collection after sign-in. Writes and deletes turn Firestore
 * task callbacks into emitter signals, and getImages turns a snapshot listener into a continuous
 * stream. clearImages reads the anonymous list once through getImages and then deletes it in one
 * batch.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class ImageRepositoryImpl implements ImageRepository {
    private final FirebaseFirestore fireStore;
    /**
     * Provides both base document references and the login flag that chooses between them.
     */
    private final UserManager userManager;

    public ImageRepositoryImpl(UserManager userManager, FirebaseFirestore fireStore) {
        this.userManager = userManager;
        this.fireStore = fireStore;
    }

    /**
     * Writes one image to the document named by its pexel id in the current collection. Because
     * set replaces an existing document, adding the same id twice leaves one entry holding the
     * latest fields.
     */
    @Override
    public io.reactivex.Completable addFavoriteImage(final FSImage image) {
        io.reactivex.Completable create = io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(final io.reactivex.CompletableEmitter emitter) {
                try {
                    getImageDocument(image.getPexelId(), userManager.isLoggedIn()).set(image).addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public final void onSuccess(Void it) {
                            emitter.onComplete();
                        }
                    }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            emitter.onError((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    // A failure raised before the write starts, such as a null image or an
                    // exception from UserManager while building the reference, goes to onError.
                    emitter.onError((Throwable) e);
                }
            }
        });
        return create;
    }

    /**
     * Queues a set for every image in one write batch, so Firestore applies all of them together
     * or none, and completion waits for the commit.
     */
    @Override
    public io.reactivex.Completable addFavoriteImages(final List<FSImage> images) {
        io.reactivex.Completable create = io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(final io.reactivex.CompletableEmitter emitter) {
                try {
                    WriteBatch batch = getFireStore(ImageRepositoryImpl.this).batch();
                    for (FSImage fsImage : images) {
                        // isLoggedIn is read again for each image, so each document goes to
                        // whichever collection is current when the loop reaches it.
                        com.google.firebase.firestore.DocumentReference imageDocument = getImageDocument(fsImage.getPexelId(), userManager.isLoggedIn());
                        timber.log.Timber.d("addFavoriteImages with ref = " + imageDocument.getPath());
                        batch.set(imageDocument, fsImage);
                    }
                    // Completion is signalled on a successful commit, and the failure listener
                    // reports errors.
                    batch.commit().addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public final void onSuccess(Void it) {
                            emitter.onComplete();
                        }
                    }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            emitter.onError((Throwable) e);
                        }
                    });
                } catch (Exception e2) {
                    emitter.onError((Throwable) e2);
                }
            }
        });
        return create;
    }

    /**
     * Deletes the image document from the collection chosen by the current login state, and
     * completes once Firestore confirms the delete.
     */
    @Override
    public io.reactivex.Completable removeFavoriteImage(final String pexelsId) {
        io.reactivex.Completable create = io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(final io.reactivex.CompletableEmitter emitter) {
                try {
                    getImageDocument(pexelsId, userManager.isLoggedIn()).delete().addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public final void onSuccess(Void it) {
                            emitter.onComplete();
                        }
                    }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            emitter.onError((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    emitter.onError((Throwable) e);
                }
            }
        });
        return create;
    }

    /**
     * Always targets the anonymous collection, whatever the login state, both when listing the
     * images and when deleting them.
     */
    @Override
    public io.reactivex.Completable clearImages() {
        io.reactivex.Completable create = io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(final io.reactivex.CompletableEmitter emitter) {
                try {
                    // Deletes the anonymous favourites in one batch
                    getImages(false).take(1).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer<List<FSImage>>() {
                        @Override
                        public void accept(List<FSImage> list) {
                            deleteImages(list);
                        }

                        public final void deleteImages(List<FSImage> list) {
                            WriteBatch batch = getFireStore(ImageRepositoryImpl.this).batch();
                            for (FSImage fsImage : list) {
                                // Each image is addressed by its pexel id in the anonymous
                                // collection (false), the same place getImages(false) read it
                                // from.
                                batch.delete(getImageDocumentFrom(ImageRepositoryImpl.this, fsImage.getPexelId(), false));
                            }
                            batch.commit().addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                                @Override
                                public final void onSuccess(Void it) {
                                    emitter.onComplete();
                                }
                            }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) new com.google.android.gms.tasks.OnFailureListener() {
                                @Override
                                public final void onFailure(Exception e) {
                                    emitter.onError((Throwable) e);
                                }
                            });
                        }
                    }, (io.reactivex.functions.Consumer) ThrowableLogger.INSTANCE);
                } catch (Exception e) {
                    emitter.onError((Throwable) e);
                }
            }
        });
        return create;
    }

    /**
     * Reads one image a single time with get() rather than listening for changes. BUFFER keeps
     * emitted items until the subscriber requests them.
     */
    @Override
    public Flowable<FSImage> getImage(final String pexelsId) {
        Flowable create = Flowable.create((FlowableOnSubscribe) new FlowableOnSubscribe() {
            @Override
            public final void subscribe(final FlowableEmitter emitter) {
                try {
                    getImageDocument(pexelsId, userManager.isLoggedIn()).get().addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.DocumentSnapshot>) new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.DocumentSnapshot>() {
                        @Override
                        public final void onComplete(Task<com.google.firebase.firestore.DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                com.google.firebase.firestore.DocumentSnapshot documentSnapshot = task.getResult();
                                // A missing or empty snapshot takes the no-argument path instead
                                // of emitting an item. Every emit is skipped once isCancelled()
                                // reports true.
                                if (documentSnapshot == null || !documentSnapshot.exists()) {
                                    if (!emitter.isCancelled()) {
                                        emitter.onComplete();
                                    }
                                } else {
                                    // toObject maps the document fields onto FSImage, and a null
                                    // result emits nothing.
                                    FSImage imageSnapshot = documentSnapshot.toObject(FSImage.class);
                                    if (imageSnapshot != null && !emitter.isCancelled()) {
                                        emitter.onNext(imageSnapshot);
                                    }
                                }
                            } else {
                                // A failed read is logged first, then forwarded to the subscriber
                                // if an exception is present and the subscriber is still active.
                                timber.log.Timber.e((Throwable) task.getException());
                                Exception e = task.getException();
                                if (e != null && !emitter.isCancelled()) {
                                    emitter.onError((Throwable) e);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    emitter.onError((Throwable) e);
                }
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
        return create;
    }

    /**
     * Streams images from the user collection when userImages is true and from the anonymous
     * collection otherwise, emitting a fresh full list every time the collection changes.
     */
    @Override
    public Flowable<List<FSImage>> getImages(final boolean userImages) {
        Flowable create = Flowable.create((FlowableOnSubscribe) new FlowableOnSubscribe() {
            @Override
            public final void subscribe(final FlowableEmitter emitter) {
                try {
                    // The flag fixes the collection once, at subscription time, and login state
                    // plays no part here.
                    com.google.firebase.firestore.CollectionReference imageCollection = userImages ? getUserImagesOf(ImageRepositoryImpl.this) : getAnonymousImagesOf(ImageRepositoryImpl.this);
                    // Sorted by "timeStamp" with the newest first. The callback takes both a
                    // snapshot and an error, and may run more than once, until the subscriber
                    // cancels.
                    final com.google.firebase.firestore.ListenerRegistration registration = imageCollection.orderBy("timeStamp", Query.Direction.DESCENDING).addSnapshotListener((EventListener) new EventListener<QuerySnapshot>() {

                        @Override
                        public final void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException error) {
                            if (error != null) {
                                emitter.onError((Throwable) error);
                            }

                            // Each event rebuilds the whole list in query order, so documents with
                            // timeStamps 30, 10 and 20 arrive as [30, 20, 10]. A null snapshot
                            // yields an empty list.
                            List<FSImage> images = new ArrayList<>();
                            if (querySnapshot != null) {
                                for (QueryDocumentSnapshot document : querySnapshot) {
                                    images.add(document.toObject(FSImage.class));
                                }
                            }
                            emitter.onNext(images);
                        }
                    });
                    // Disposing the subscription removes the Firestore listener so snapshot events
                    // stop. The registration is final so this callback can capture it.
                    emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                        @Override
                        public void cancel() {
                            registration.remove();
                        }
                    });
                } catch (Exception e) {
                    emitter.onError((Throwable) e);
                }
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
        return create;
    }

    /**
     * Builds <base>/images/<pexelsId>, where base is getUserRef() when useUserCollection is true
     * and getAnonymousRef() otherwise. Only a reference is created here, without any Firestore
     * read or write.
     */
    private final com.google.firebase.firestore.DocumentReference getImageDocument(String pexelsId, boolean useUserCollection) {
        if (useUserCollection) {
            com.google.firebase.firestore.DocumentReference b2 = getUserImageCollection().document(pexelsId);
            return b2;
        }
        com.google.firebase.firestore.DocumentReference b3 = getAnonymousImageCollection().document(pexelsId);
        return b3;
    }

    /**
     * Subcollection "images" under the signed-in user's document from UserManager.
     */
    private final com.google.firebase.firestore.CollectionReference getUserImageCollection() {
        com.google.firebase.firestore.CollectionReference a2 = this.userManager.getUserRef().collection("images");
        return a2;
    }

    /**
     * Subcollection "images" under the anonymous document from UserManager.
     */
    private final com.google.firebase.firestore.CollectionReference getAnonymousImageCollection() {
        com.google.firebase.firestore.CollectionReference a2 = this.userManager.getAnonymousRef().collection("images");
        return a2;
    }

    /**
     * Static bridges that let the anonymous callback classes reach the private helpers and the
     * Firestore field. z is passed through unchanged as useUserCollection.
     */
    public static final com.google.firebase.firestore.DocumentReference getImageDocumentFrom(ImageRepositoryImpl imageRepositoryImpl, String str, boolean z) {
        return imageRepositoryImpl.getImageDocument(str, z);
    }

    public static final FirebaseFirestore getFireStore(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.fireStore;
    }

    public static final com.google.firebase.firestore.CollectionReference getUserImagesOf(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.getUserImageCollection();
    }

    public static final com.google.firebase.firestore.CollectionReference getAnonymousImagesOf(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.getAnonymousImageCollection();
    }
}
