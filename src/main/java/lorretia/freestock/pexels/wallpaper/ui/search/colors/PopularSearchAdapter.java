/*
 * Shows a list of Category names as clickable tags in a RecyclerView and reports the tapped
 * Category to a ResultCallback. The adapter stores the list reference it was given, not a copy.
 * SearchFragment changes that list's contents in place and calls notifyDataSetChanged, and
 * getItemCount and binding read the same list. Each holder wires its click listener once, when it
 * is created, and looks up the current item at click time rather than keeping the bound one.
 */
package lorretia.freestock.pexels.wallpaper.ui.search.colors;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.util.ResultCallback;
import lorretia.wallpaper.pexels.R;

import java.util.List;

public final class PopularSearchAdapter extends RecyclerView.Adapter {

    private List<Category> categories;
    private final ResultCallback<Category> listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only TagViewHolder instances.
        bindViewHolder((TagViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTagViewHolder(viewGroup, viewType);
    }

    public PopularSearchAdapter(List<Category> categories, ResultCallback<Category> listener) {
        this.categories = categories;
        this.listener = listener;
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_search_item_layout, parent, false);
        return new TagViewHolder(view);
    }

    public void bindViewHolder(TagViewHolder holder, int position) {
        holder.bind(this.categories.get(position));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {

        public TagViewHolder(View itemView) {
            super(itemView);

            ((LinearLayout)itemView.findViewById(AppIds.ViewIds.tag_item_container)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    int lastIndex = PopularSearchAdapter.this.getItemCount() - 1;
                    int position = getAdapterPosition();
                    // Ignore clicks while the holder has no valid position in the list
                    if (position >= 0 && lastIndex >= position) {
                        // Using the current adapter position means a holder recycled for another
                        // row reports that row's category, not the one it was first bound to.
                        Category category = PopularSearchAdapter.this.categories.get(getAdapterPosition());
                        listener.onResult(category);
                    }

                }
            });
        }

        /**
         * Only the name is shown; the same holder is rebound with other categories as it is
         * recycled.
         */
        public final void bind(Category category) {
            View view = this.itemView;
            ((TextView)view.findViewById(AppIds.ViewIds.tvTag)).setText(category.getName());
        }
    }
}
