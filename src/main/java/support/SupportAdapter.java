/*
 * Feeds a fixed two-row list of support contacts to a RecyclerView: row 0 shows the email and row
 * 1 the phone, each with placeholder text when the value is empty. At construction the adapter
 * asks a SupportSettingsFetcher to load settings. That call reports the stored values back through
 * onSupportUpdated at once, and again when a server update arrives. Each callback rereads the
 * settings from the source and redraws every row. Each row view gets the click listener passed in,
 * so the caller decides what a tap does.
 */
package support;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.DrawableIds;
import com.lanrilor.core.ResourceIds;

import app.settings.SupportSettings;

class SupportAdapter extends RecyclerView.Adapter implements SupportListener {

    /**
     * Replaced on each onSupportUpdated; bindEmail and bindPhone read its email and phone fields.
     */
    private SupportSettings currentSupport;
    private final SupportDataSource source;
    private final View.OnClickListener clickListener;

    /**
     * Looks up the icon and label views once per row, so binding does not search the view tree
     * again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(CaptureConstants.iconViewId);
            label = view.findViewById(CaptureConstants.labelViewId);
        }
    }

    SupportAdapter(Context context, View.OnClickListener clickListener) {
        // source must be assigned before loadSettings runs, because loadSettings calls
        // onSupportUpdated synchronously and that method reads source.
        this.source = new SupportSettingsFetcher(context);
        source.loadSettings(this);
        this.currentSupport = source.getSupportSettings();
        this.clickListener = clickListener;
    }

    private void bindPhone(ItemHolder itemHolder) {
        itemHolder.icon.setImageResource(DrawableIds.phoneIcon);
        // TextUtils.isEmpty treats null and a zero-length string alike, so either one shows the
        // noPhoneText resource instead of a number.
        boolean isEmpty = TextUtils.isEmpty(currentSupport.phone);
        TextView textView = itemHolder.label;
        if (isEmpty) {
            textView.setText(ResourceIds.noPhoneText);
        } else {
            textView.setText(currentSupport.phone);
        }
    }

    private void bindEmail(ItemHolder itemHolder) {
        itemHolder.icon.setImageResource(DrawableIds.emailIcon);
        boolean isEmpty = TextUtils.isEmpty(currentSupport.email);
        TextView textView = itemHolder.label;
        if (isEmpty) {
            textView.setText(ResourceIds.noEmailText);
        } else {
            textView.setText(currentSupport.email);
        }
    }

    public void bindItem(ItemHolder itemHolder, int i) {
        // Positions other than 0 and 1 bind nothing; getItemCount keeps them from occurring.
        if (i == 0) {
            bindEmail(itemHolder);
        } else if (i == 1) {
            bindPhone(itemHolder);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(CoreConstants.itemLayout, viewGroup, false);
        // The listener sits on the row root so the dialog's onClick can map the clicked view back
        // to its adapter position.
        view.setOnClickListener(clickListener);
        return new ItemHolder(view);
    }

    @Override
    public void onSupportUpdated(SupportSettings supportSettings) {
        // The argument is ignored and the source is reread. This gives the same value, because the
        // fetcher stores new settings before it notifies.
        currentSupport = source.getSupportSettings();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always two rows, email then phone, even when both values are empty.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }
}
