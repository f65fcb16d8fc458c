/*
 * Builds a short share link for an image through the Branch SDK and hands it back as a
 * single-value RxJava stream. The image's name, large, original and detail links and its id go
 * into a Branch universal object as title and metadata. The author goes into a localized
 * description. Fixed link properties set the campaign, channel, feature, stage and Android
 * deep-link path. The object is listed for search indexing on every call, before any subscription,
 * while the link request only starts once the returned Flowable is subscribed, on an I/O thread,
 * with the result delivered on the main thread.
 */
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
   * Used both to resolve the description string resource and as the context the SDK needs for
   * indexing and link creation.
   */
  private final Context context;

  @Override
  public Flowable<String> createShareLink(BaseImage image, String author) {
    Intrinsics.checkParameterIsNotNull(image, "image");
    Intrinsics.checkParameterIsNotNull(author, "author");
    final io.branch.indexing.BranchUniversalObject buo = (new io.branch.indexing.BranchUniversalObject()).setTitle(image.getName()).setContentDescription(this.context.getString(R.string.string_prefix_by, author)).setContentImageUrl(image.getLargeLink()).addContentMetadata("pexels_id", image.getPexelId()).addContentMetadata("name", image.getName()).addContentMetadata("detailLink", image.getDetailLink()).addContentMetadata("largeLink", image.getLargeLink()).addContentMetadata("orgLink", image.getOriginalLink());
    final io.branch.referral.util.LinkProperties linkProperties = (new io.branch.referral.util.LinkProperties()).setCampaign("image_detail").setChannel("facebook").setFeature("sharing").setStage("1").addControlParameter("$android_deeplink_path", "image/view/");
    buo.listOnGoogleSearch(this.context);
    // Each subscription issues a new link request; the listener turns each SDK callback into one
    // item followed by completion, or into one error.
    Flowable<String> flowable = Flowable.create(new FlowableOnSubscribe<String>() {
      @Override
      public final void subscribe(final FlowableEmitter<String> emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        buo.generateShortUrl(BranchShareLinkGenerator.this.getContext(), linkProperties, new io.branch.referral.Branch.BranchLinkCreateListener() {
          @Override
          public final void onLinkCreate(String url, io.branch.referral.BranchError error) {
            if (error == null) {
              timber.log.Timber.d("url = " + url);
              emitter.onNext(url);
              emitter.onComplete();
            } else {
              timber.log.Timber.d(error.toString());
              // The Branch error is wrapped in a plain Exception carrying only its message, so
              // subscribers see no Branch-specific error type.
              emitter.onError((Throwable)(new Exception(error.getMessage())));
            }

          }
        });
      }
    }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.create({emitter\u2026dSchedulers.mainThread())");
    return flowable;
  }

  public final Context getContext() {
    return this.context;
  }

  public BranchShareLinkGenerator(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.context = context;
  }
}
