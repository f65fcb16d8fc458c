package lorretia.freestock.pexels.wallpaper.domain.download;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.data.db.entity.BaseImage;
import lorretia.wallpaper.pexels.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Default Branch.io implementation for ShareLinkGenerator
 *
 */
public final class BranchShareLinkGenerator implements ShareLinkGenerator {

  /**
   * Used to format the author credit and to run the link request.
   */
  private final Context context;

  @Override
  public Flowable<String> createShareLink(BaseImage image, String author) {
    Intrinsics.b(image, "image");
    Intrinsics.b(author, "author");
    // These key names form the link's data payload, so renaming one changes what the link carries.
    final io.branch.a.b_2 buo = (new io.branch.a.b_2()).a(image.getName()).b(this.context.getString(R.string.string_prefix_by, author)).c(image.getLargeLink()).a("pexels_id", image.getPexelId()).a("name", image.getName()).a("detailLink", image.getDetailLink()).a("largeLink", image.getLargeLink()).a("orgLink", image.getOriginalLink());
    // Links open on the "image/view/" deep-link path.
    final io.branch.referral.b.b_2 ls = (new io.branch.referral.b.b_2()).a("image_detail").d("facebook").b("sharing").c("1").a("$android_deeplink_path", "image/view/");
    buo.a(this.context);
    // Flowable.create is lazy, so no link is requested until subscription, and each subscription
    // requests a new one.
    Flowable<String> flowable = Flowable.create(new FlowableOnSubscribe<String>() {
      @Override
      public final void subscribe(final FlowableEmitter<String> emitter) {
        Intrinsics.b(emitter, "emitter");
        buo.a(BranchShareLinkGenerator.this.getContext(), ls, new io.branch.referral.d_2.b_2() {
          @Override
          public final void a(String url, io.branch.referral.f_2 error) {
            // On success there is one value, then completion; on failure there is an error and no
            // value.
            if (error == null) {
              f.a.a_2.c("url = " + url);
              emitter.onNext(url);
              emitter.a();
            } else {
              f.a.a_2.c(error.toString());
              // The failure is wrapped in a plain Exception so that subscribers get a Throwable.
              emitter.a((Throwable)(new Exception(error.a())));
            }

          }
        });
      }
    }, BackpressureStrategy.BUFFER).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    Intrinsics.a(flowable, "Flowable.create({emitter\u2026dSchedulers.mainThread())");
    return flowable;
  }

  public final Context getContext() {
    return this.context;
  }

  public BranchShareLinkGenerator(Context context) {
    Intrinsics.b(context, "context");
    this.context = context;
  }
}
