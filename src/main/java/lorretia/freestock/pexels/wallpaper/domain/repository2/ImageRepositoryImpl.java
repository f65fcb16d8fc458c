package lorretia.freestock.pexels.wallpaper.domain.repository2;

import com.google.android.gms.e.g;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.ae;
import com.google.firebase.firestore.g_2;
import com.google.firebase.firestore.k;
import com.google.firebase.firestore.m;
import com.google.firebase.firestore.w;
import com.google.firebase.firestore.x;

import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;

import io.d.h_2;
import io.d.i_2;
import io.d.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite images live in an "images" sub-collection, either under the user's document or under
 * the anonymous one.
 */
public final class ImageRepositoryImpl implements ImageRepository {
    private final k fireStore;
    private final UserManager userManager;

    public ImageRepositoryImpl(UserManager userManager, k fireStore) {
        this.userManager = userManager;
        this.fireStore = fireStore;
    }

    @Override
    public io.d.b_2 addFavoriteImage(final FSImage image) {
        io.d.b_2 create = io.d.b_2.a((io.d.e_2) new io.d.e_2() {
            @Override
            public final void a(final io.d.c_2 emitter) {
                try {
                    // The document id is the Pexels id, so saving the same image again targets the
                    // same document.
                    getImageDocument(image.getPexelId(), userManager.isAnonymousUser()).a(image).a((com.google.android.gms.e.e_2<Void>) new com.google.android.gms.e.e_2<Void>() {
                        @Override
                        public final void a(Void it) {
                            emitter.c();
                        }
                    }).a((com.google.android.gms.e.d_2) new com.google.android.gms.e.d_2() {
                        @Override
                        public final void a(Exception e) {
                            emitter.a((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        });
        return create;
    }

    @Override
    public io.d.b_2 addFavoriteImages(final List<FSImage> images) {
        io.d.b_2 create = io.d.b_2.a((io.d.e_2) new io.d.e_2() {
            @Override
            public final void a(final io.d.c_2 emitter) {
                try {
                    // All images go into one batch and only one commit is sent. An empty list
                    // still commits, and completion is signalled after it.
                    ae batch2 = getFireStore(ImageRepositoryImpl.this).c();
                    for (FSImage fsImage : images) {
                        // Images with the same Pexels id in the list map to one document.
                        com.google.firebase.firestore.b_2 imageDocument = getImageDocument(fsImage.getPexelId(), userManager.isAnonymousUser());
                        f.a.a_2.c("addFavoriteImages with ref = " + imageDocument.c());
                        batch2.a(imageDocument, fsImage);
                    }
                    // Completion is signalled on any finished commit, and the failure listener
                    // also reports errors. The emitter can therefore hear both for one failed
                    // commit.
                    batch2.a().a((com.google.android.gms.e.c_2) new com.google.android.gms.e.c_2<Void>() {
                        @Override
                        public final void a(g<Void> batch) {
                            emitter.c();
                        }
                    }).a((com.google.android.gms.e.d_2) new com.google.android.gms.e.d_2() {
                        @Override
                        public final void a(Exception e) {
                            emitter.a((Throwable) e);
                        }
                    });
                } catch (Exception e2) {
                    emitter.a((Throwable) e2);
                }
            }
        });
        return create;
    }

    @Override
    public io.d.b_2 removeFavoriteImage(final String pexelsId) {
        io.d.b_2 create = io.d.b_2.a((io.d.e_2) new io.d.e_2() {
            @Override
            public final void a(final io.d.c_2 emitter) {
                try {
                    // Deletion uses the same collection choice as the add methods, so a favourite
                    // saved under one flag value is only removed under that value.
                    getImageDocument(pexelsId, userManager.isAnonymousUser()).d().a((com.google.android.gms.e.e_2<Void>) new com.google.android.gms.e.e_2<Void>() {
                        @Override
                        public final void a(Void it) {
                            emitter.c();
                        }
                    }).a((com.google.android.gms.e.d_2) new com.google.android.gms.e.d_2() {
                        @Override
                        public final void a(Exception e) {
                            emitter.a((Throwable) e);
                        }
                    });
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        });
        return create;
    }

    @Override
    public io.d.b_2 clearImages() {
        io.d.b_2 create = io.d.b_2.a((io.d.e_2) new io.d.e_2() {
            @Override
            public final void a(final io.d.c_2 emitter) {
                try {
                    // Deletes the anonymous favourites in one batch
                    getImages(false).a((io.d.d.d_2) new io.d.d.d_2<List<FSImage>>() {
                        @Override
                        public void a(List<FSImage> list) {
                            // Reading and deleting both pass false, so only the collection that
                            // getImages(false) listed is cleared.
                            deleteImages(list);
                        }

                        public final void deleteImages(List<FSImage> list) {
                            ae batch = getFireStore(ImageRepositoryImpl.this).c();
                            for (FSImage fsImage : list) {
                                // One delete per listed image, keyed by Pexels id, all committed
                                // together.
                                batch.a(getImageDocumentFrom(ImageRepositoryImpl.this, fsImage.getPexelId(), false));
                            }
                            batch.a().a((com.google.android.gms.e.c_2) new com.google.android.gms.e.c_2<Void>() {
                                @Override
                                public final void a(g<Void> batch) {
                                    emitter.c();
                                }
                            }).a((com.google.android.gms.e.d_2) new com.google.android.gms.e.d_2() {
                                @Override
                                public final void a(Exception e) {
                                    emitter.a((Throwable) e);
                                }
                            });
                        }
                    }, (io.d.d.d_2) ThrowableLogger.INSTANCE);
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        });
        return create;
    }

    @Override
    public h_2<FSImage> getImage(final String pexelsId) {
        h_2 create = h_2.a((j) new j() {
            @Override
            public final void a(final i_2 emitter) {
                try {
                    // A single read of the document, not a listener, so at most one result reaches
                    // the emitter.
                    getImageDocument(pexelsId, userManager.isAnonymousUser()).e().a((com.google.android.gms.e.c_2<com.google.firebase.firestore.f_2>) new com.google.android.gms.e.c_2<com.google.firebase.firestore.f_2>() {
                        @Override
                        public final void a(g<com.google.firebase.firestore.f_2> task) {
                            if (task.b()) {
                                com.google.firebase.firestore.f_2 documentSnapshot = task.d();
                                // A missing or empty snapshot takes the no-argument path instead
                                // of emitting an item. Every emit is skipped once emitter.b()
                                // reports true.
                                if (documentSnapshot == null || !documentSnapshot.b()) {
                                    if (!emitter.b()) {
                                        emitter.a();
                                    }
                                } else {
                                    FSImage imageSnapshot = documentSnapshot.a(FSImage.class);
                                    // If mapping to FSImage gives null, nothing is emitted for
                                    // this read.
                                    if (imageSnapshot != null && !emitter.b()) {
                                        emitter.a(imageSnapshot);
                                    }
                                }
                            } else {
                                // The failure is logged even when it has no exception to pass on.
                                f.a.a_2.b((Throwable) task.e());
                                Exception e = task.e();
                                if (e != null && !emitter.b()) {
                                    emitter.a((Throwable) e);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        }, io.d.a_2.BUFFER);
        return create;
    }

    @Override
    public h_2<List<FSImage>> getImages(final boolean userImages) {
        h_2 create = h_2.a((j) new j() {
            @Override
            public final void a(final i_2 emitter) {
                try {
                    com.google.firebase.firestore.a_2 imageCollection = userImages ? getUserImagesOf(ImageRepositoryImpl.this) : getAnonymousImagesOf(ImageRepositoryImpl.this);
                    // Sorted by "timeStamp" with the newest first. The callback takes both a
                    // snapshot and an error, and may run more than once.
                    imageCollection.a("timeStamp", Query.Direction.DESCENDING).a((g_2) new g_2<x>() {

                        @Override
                        public final void a(x querySnapshot, m error) {
                            // After reporting an error this callback does not return, so the list
                            // below is still emitted.
                            if (error != null) {
                                emitter.a((Throwable) error);
                            }

                            List<FSImage> images = new ArrayList<>();
                            // A null snapshot gives an empty list rather than skipping the emit.
                            if (querySnapshot != null) {
                                for (w document : querySnapshot) {
                                    images.add(document.a(FSImage.class));
                                }
                            }
                            emitter.a(images);
                        }
                    });
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        }, io.d.a_2.BUFFER);
        return create;
    }

    /**
     * True picks the collection under getUserRef, false the one under getAnonymousRef.
     */
    private final com.google.firebase.firestore.b_2 getImageDocument(String pexelsId, boolean useUserCollection) {
        if (useUserCollection) {
            com.google.firebase.firestore.b_2 b2 = getUserImageCollection().a(pexelsId);
            return b2;
        }
        com.google.firebase.firestore.b_2 b3 = getAnonymousImageCollection().a(pexelsId);
        return b3;
    }

    private final com.google.firebase.firestore.a_2 getUserImageCollection() {
        com.google.firebase.firestore.a_2 a2 = this.userManager.getUserRef().a("images");
        return a2;
    }

    private final com.google.firebase.firestore.a_2 getAnonymousImageCollection() {
        com.google.firebase.firestore.a_2 a2 = this.userManager.getAnonymousRef().a("images");
        return a2;
    }

    /**
     * Static helpers that let the anonymous callbacks reach this repository's private lookups and
     * Firestore instance.
     */
    public static final com.google.firebase.firestore.b_2 getImageDocumentFrom(ImageRepositoryImpl imageRepositoryImpl, String str, boolean z) {
        return imageRepositoryImpl.getImageDocument(str, z);
    }

    public static final k getFireStore(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.fireStore;
    }

    public static final com.google.firebase.firestore.a_2 getUserImagesOf(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.getUserImageCollection();
    }

    public static final com.google.firebase.firestore.a_2 getAnonymousImagesOf(ImageRepositoryImpl imageRepositoryImpl) {
        return imageRepositoryImpl.getAnonymousImageCollection();
    }
}
