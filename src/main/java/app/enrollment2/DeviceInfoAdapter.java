/*
 * Shows a list of label and value pairs, one row per entry, each with a title and a subtitle.
 * Every row view gets the shared click listener when it is created, so the host works out which
 * entry was tapped from the row's adapter position.
 */
package app.enrollment2;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;

import java.util.List;

class DeviceInfoAdapter extends RecyclerView.Adapter {
    private final View.OnClickListener clickListener;
    /**
     * Each element is expected to be a Pair of CharSequences; bindItem casts it without checking.
     */
    private final List items;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView subtitleView;

        TextView titleView;

        ItemViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(CaptureConstants.itemTitle);
            this.subtitleView = view.findViewById(CaptureConstants.itemSubtitle);
        }
    }

    DeviceInfoAdapter(List items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * A view is made visible and filled only when its text is non-empty; an empty or null value
     * skips that view and leaves its existing visibility and text untouched.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        Pair pair = (Pair) this.items.get(position);
        if (!TextUtils.isEmpty((CharSequence) pair.first)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText((CharSequence) pair.first);
        }
        if (TextUtils.isEmpty((CharSequence) pair.second)) {
            return;
        }
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setText((CharSequence) pair.second);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(CoreConstants.deviceInfoItemLayout, parent, false);
        view.setOnClickListener(this.clickListener);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }
}
