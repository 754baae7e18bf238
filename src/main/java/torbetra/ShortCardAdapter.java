/*
 * Shows CardModel items as ShortCardView rows in a RecyclerView. The list given to the constructor
 * is kept and changed in place by updateData, so it must be mutable, and the caller sees the new
 * contents. updateData computes a DiffUtil result against the old contents, replaces the list
 * contents, then dispatches the granular change events.
 */
package torbetra;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.visionux.ui.components.card.shortcard.ShortCardView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Displays {@link CardModel} items in a {@link RecyclerView}.
 */

public final class ShortCardAdapter extends RecyclerView.Adapter {
    private final List items;

    public ShortCardAdapter(List data) {
        Intrinsics.checkNotNullParameter(data, "data");
        items = data;
    }

    /**
     * Casts the item at the position to CardModel, so any other item type fails with
     * ClassCastException.
     */
    public void bindItem(CardViewHolder cardViewHolder, int position) {
        Intrinsics.checkNotNullParameter(cardViewHolder, "holder");
        cardViewHolder.bindModel((CardModel) items.get(position));
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // viewType is ignored: every row is a fresh ShortCardView built with the parent's context.
        return new CardViewHolder(new ShortCardView(context));
    }

    public final void updateData(List newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        // The diff must run before the list is changed, because the callback reads items by
        // reference.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ShortCardDiffCallback(items, newData));
        Intrinsics.checkNotNullExpressionValue(diffResult, "calculateDiff(ShortCardD\u2026lCallback(data, newData))");
        // newData must be a different list from items: clearing first would also empty it, leaving
        // no items.
        items.clear();
        items.addAll(newData);
        // Dispatches after the list holds the new data, so RecyclerView's follow-up count and bind
        // calls see the new contents.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder.
        bindItem((CardViewHolder) viewHolder, position);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        private ShortCardView cardView;

        public CardViewHolder(ShortCardView shortCardView) {
            super(shortCardView);
            Intrinsics.checkNotNullParameter(shortCardView, "cardView");
            cardView = shortCardView;
        }

        public final void bindModel(CardModel card) {
            Intrinsics.checkNotNullParameter(card, "model");
             cardView.setViewModel(card);
        }
    }
}
