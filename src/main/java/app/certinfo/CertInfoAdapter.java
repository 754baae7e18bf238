/*
 * Shows certificate details in a RecyclerView as rows of a label and a value. items must hold
 * CertInfoViewModel.CertDetailRow objects, which are cast when bound. onCreateViewHolder inflates
 * one row layout into a CertViewHolder, and onBindViewHolder casts the generic holder back and
 * forwards it to bindViewHolder.
 */
package app.certinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel;

import java.util.ArrayList;

public final class CertInfoAdapter
        extends RecyclerView.Adapter {

    private final ArrayList items;
    private final Context context;


    /**
     * Looks up the header and detail text views once per inflated row, so rebinding does not
     * search the view tree again.
     */
    public final class CertViewHolder extends RecyclerView.ViewHolder {

        private TextView headerView;
        private TextView detailView;

        public CertViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.cert_info_header);
            detailView = view.findViewById(R.id.cert_info_detail);
        }

        public final TextView getHeaderView() {
            return headerView;
        }

        public final TextView getDetailView() {
            return detailView;
        }
    }

    /**
     * Header shows the row's label and detail shows its value. A non-CertDetailRow element here
     * throws ClassCastException.
     */
    public void bindViewHolder(CertViewHolder holder, int position) {
        holder.getHeaderView().setText(((CertInfoViewModel.CertDetailRow) items.get(position)).getLabel());
        holder.getDetailView().setText(((CertInfoViewModel.CertDetailRow) items.get(position)).getValue());
    }

    @Override
    public CertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView attaches the view
        // itself.
        View view =
                LayoutInflater.from(context).inflate(R.layout.cert_info_item, parent, false);
        return new CertViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is stored as passed in, and getItemCount reads its size on every call.
     */
    public CertInfoAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((CertViewHolder) holder, position);
    }
}
