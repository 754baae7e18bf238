package ui.bookmarks;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.R;

import app.bookmark.callback.BrowserCallback;
import app.bookmarks2.BookmarkDataModel;
import app.databinding.AbstractCollectionItemBinding;

/**
 * The rows of a bookmark list; a tapped row hands its url to the callback.
 */
public class BookmarkAdapter extends ListAdapter<BookmarkDataModel, BookmarkAdapter.ItemHolder> {

    private static final DiffUtil.ItemCallback<BookmarkDataModel> DIFF = new DiffUtil.ItemCallback<BookmarkDataModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull BookmarkDataModel oldItem, @NonNull BookmarkDataModel newItem) {
            return oldItem.getUrl().equals(newItem.getUrl());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BookmarkDataModel oldItem, @NonNull BookmarkDataModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    private final BrowserCallback callback;

    public BookmarkAdapter(BrowserCallback callback) {
        super(DIFF);
        this.callback = callback;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbstractCollectionItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.bookmark_list_view, parent, false);
        return new ItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        BookmarkDataModel item = getItem(position);
        holder.binding.setItem(item);
        holder.binding.setViewModel(() -> callback.onMessage(item.getUrl()));
        holder.binding.executePendingBindings();
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        final AbstractCollectionItemBinding binding;

        ItemHolder(AbstractCollectionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
