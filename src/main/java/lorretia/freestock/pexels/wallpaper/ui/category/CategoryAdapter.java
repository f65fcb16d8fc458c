/*
 * RecyclerView adapter that shows one row per category, with its name and a thumbnail loaded by
 * Glide, and reports a tapped row's category to the ResultCallback. The adapter holds the list it
 * was given and reads it for the count, for binding and for click handling; setCategories swaps in
 * a new list and redraws every row. View holders are inflated from item_layout_category and carry
 * their own click listener, so taps resolve against the current list.
 */
package lorretia.freestock.pexels.wallpaper.ui.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lorretia.freestock.pexels.wallpaper.AppIds;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.util.ResultCallback;
import lorretia.wallpaper.pexels.R;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {
    private List<Category> categories;
    private final ResultCallback<Category> listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever produces CategoryViewHolder
        // instances.
        this.bindItem((CategoryViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder)this.createCategoryViewHolder(parent, viewType);
    }

    public CategoryAdapter(List<Category> listCategory, ResultCallback<Category> listener) {
        super();
        Intrinsics.checkParameterIsNotNull(listCategory, "listCategory");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.categories = listCategory;
        this.listener = listener;
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this.categories.get(position));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_layout_category, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "layoutInflater.inflate(R…_category, parent, false)");
        return new CategoryViewHolder(view);
    }

    public final void setCategories(List<Category> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.categories = list;
        // notifyDataSetChanged rebinds all visible rows, since no per-item difference is computed.
        this.notifyDataSetChanged();
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Both the size and the adapter position are read at click time:
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // before layout, and the list may have been replaced since binding.
                    int size = CategoryAdapter.this.categories.size();
                    int position = CategoryViewHolder.this.getAdapterPosition();
                    // Example: with 5 categories, a position of 4 passes and reports
                    // categories.get(4), while -1 or 5 is ignored.
                    if(position >= 0 && size > position) {
                        CategoryAdapter.this.listener.onResult(CategoryAdapter.this.categories.get(CategoryViewHolder.this.getAdapterPosition()));
                    }

                }
            });
        }

        public final void bind(Category category) {
            Intrinsics.checkParameterIsNotNull(category, "category");
            View view = this.itemView;
            TextView textView = (TextView)view.findViewById(AppIds.ViewIds.tvCategory);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvCategory");
            textView.setText(category.getName());
            // thumbnail(0.5F) shows a half-size version first; DiskCacheStrategy.RESULT keeps the
            // final transformed image on disk so rebinding a recycled row avoids decoding it
            // again.
            Glide.with(view.getContext()).load(category.getThumbLink()).thumbnail(0.5F).diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView)view.findViewById(AppIds.ViewIds.ivCategory));
        }
    }
}
