/*
 * Adapter that shows tag strings as rows of text. Tapping a row builds a Category from the tag,
 * using the search URL from SearchUrlBuilder and an empty third value, and passes it to the
 * callback. setTags swaps the whole list and redraws every row.
 */
package lorretia.freestock.pexels.wallpaper.ui.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.util.ResultCallback;
import lorretia.freestock.pexels.wallpaper.util.SearchUrlBuilder;
import lorretia.wallpaper.pexels.R;

import java.util.List;

public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    /**
     * Not final, because setTags replaces it; it must not be null, since getItemCount calls size
     * on it.
     */
    private List<String> tags;
    private ResultCallback<Category> listener;

    public final void setTags(List<String> tagList) {
        this.tags = tagList;
        // No difference is computed between the old and new lists, so every visible row is
        // rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public TagAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item_layout, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TagAdapter.TagViewHolder holder, int position) {
        holder.bind(this.tags.get(position));
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    public TagAdapter(List<String> listTag, ResultCallback<Category> listener) {
        super();

        this.tags = listTag;
        this.listener = listener;
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        public final void bind(String tag) {
            TextView tvTag = (TextView) itemView.findViewById(AppIds.ViewIds.tvTag);
            tvTag.setText(tag);
        }

        public TagViewHolder(View itemView) {
            super(itemView);
            // The click listener is on the inner container rather than the whole item view, so
            // taps outside that container do nothing.
            LinearLayout tag_item_container = (LinearLayout) itemView.findViewById(AppIds.ViewIds.tag_item_container);
            tag_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Ignores taps while the row has no adapter position, for example while it is
                    // being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Category category = new Category(tags.get(getAdapterPosition()), SearchUrlBuilder.INSTANCE.buildSearchUrl(tags.get(getAdapterPosition())), "");
                    listener.onResult(category);
                }
            });
        }
    }
}
