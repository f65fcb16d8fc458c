/*
 * RecyclerView adapter for a list of FSImage thumbnails. Each row inflates item_similar_layout and
 * loads the image's large link through Glide. A click passes the image at the row's current
 * position to the callback. The list is kept as given, so later changes by the caller show only
 * once the adapter is told to refresh.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.util.ResultCallback;
import lorretia.wallpaper.pexels.R;

import java.util.List;

public final class SimilarImageAdapter extends RecyclerView.Adapter<SimilarImageAdapter.SimilarImageViewHolder> {
    private final List<FSImage> images;
    private final ResultCallback<FSImage> listener;

    @Override
    public void onBindViewHolder(SimilarImageAdapter.SimilarImageViewHolder holder, int position) {
        holder.bind(this.images.get(position));
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public SimilarImageAdapter.SimilarImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_layout, parent, false);
        return new SimilarImageViewHolder(v);
    }

    public SimilarImageAdapter(List<FSImage> listImage, ResultCallback<FSImage> listener) {
        super();
        this.images = listImage;
        this.listener = listener;
    }

    public final class SimilarImageViewHolder extends RecyclerView.ViewHolder {
        public final void bind(FSImage image) {
            // sizeMultiplier(0.7F) decodes at 70% of the target size, so a 200-pixel-wide view
            // gets about a 140-pixel bitmap; SOURCE caches the downloaded data rather than the
            // resized result.
            com.bumptech.glide.BitmapRequestBuilder<String, Bitmap> request = Glide.with(itemView.getContext()).load(image.getLargeLink()).asBitmap().sizeMultiplier(0.7F).animate(R.anim.showing_image_anim).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            ImageView ivItem = (ImageView) itemView.findViewById(AppIds.ViewIds.ivItem);
            request.into(ivItem);
        }

        public SimilarImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) while a layout change is pending;
                    // with 3 items, only positions 0 through 2 pass the check.
                    int lastIndexImages = getItemCount() - 1;
                    int position = getAdapterPosition();
                    if (position >= 0 && lastIndexImages >= position) {
                        listener.onResult(images.get(getAdapterPosition()));
                    }

                }
            });
        }
    }
}
