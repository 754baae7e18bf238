/*
 * Shows AWPrivacyData entries as title and summary rows in a RecyclerView and passes row taps to
 * an AWPrivacyFragmentCallback. The list is untyped, and each element is cast to AWPrivacyData
 * when bound or clicked, so any other element type throws ClassCastException. Webview rows without
 * a URL are disabled, and links in their HTML summary are made tappable instead.
 */
package app.privacy.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;

import java.util.List;

public class DeviceManagementAdapter extends RecyclerView.Adapter {

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(AWPrivacyIds.item_title);
            summaryView = itemView.findViewById(AWPrivacyIds.item_summary);
            // Row taps are routed to the outer adapter's listener through onItemClick.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // With a null listener, taps are silently ignored.
            if (listener != null) {
                listener.onItemClicked(
                        (AWPrivacyData) items.get(getAdapterPosition()),
                        getAdapterPosition());
            }
        }

    }

    private LayoutInflater inflater;
    /**
     * Kept by reference from the constructor, not copied, so the caller's later changes show up
     * once the adapter is notified.
     */
    private List items;
    private AWPrivacyFragmentCallback listener;

    public DeviceManagementAdapter(Context context, List items, AWPrivacyFragmentCallback listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(ItemHolder holder, int position) {
        holder.titleView.setText(((AWPrivacyData) items.get(position)).getTitle());
        holder.titleView.setTypeface(((AWPrivacyData) items.get(position)).getTypeface());

        // A null or empty subtitle hides the summary with GONE, so the row leaves no blank gap.
        if (TextUtils.isEmpty(((AWPrivacyData) items.get(position)).getSubtitle()) == false) {
            String summary = ((AWPrivacyData) items.get(position)).getSubtitle();

            // For a disabled webview row, LinkMovementMethod keeps links inside the HTML summary
            // tappable even though the row itself no longer fires clicks.
            if (isWebViewWithoutLink(position)) {
                holder.summaryView.setLinksClickable(true);
                holder.summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.summaryView.setLinksClickable(false);
                holder.summaryView.setMovementMethod(null);
            }
            // The subtitle is read as HTML, so markup and links in it are rendered rather than
            // shown as text.
            holder.summaryView.setText(Html.fromHtml(summary));
            holder.summaryView.setVisibility(View.VISIBLE);
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }



        // A disabled view does not fire its click listener, so tapping a webview row without a URL
        // never reaches the callback.
        if (isWebViewWithoutLink(position)) {
            holder.itemView.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
        }
    }

    /**
     * True only when the row opens a webview and its URL is null or empty.
     */
    private boolean isWebViewWithoutLink(int position) {
        return ((AWPrivacyData) items.get(position)).getFragmentsType().equals(AWPrivacyFragmentsType.WEBVIEW_FRAGMENT)
                && TextUtils.isEmpty(((AWPrivacyData) items.get(position)).getUrl());
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ItemHolder(inflater.inflate(AWPrivacyLayouts.privacy_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter's onCreateViewHolder creates only ItemHolder instances, and this cast
        // relies on that.
        bindItem((ItemHolder) holder, position);
    }
}
