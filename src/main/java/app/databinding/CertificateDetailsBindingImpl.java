package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;

/**
 * Binding of the certificate_dialog layout: slot 0 is the root, the others are found by id.
 */
public class CertificateDetailsBindingImpl extends CertificateDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.certificate_status_icon, 1);
        sViewsWithIds.put(R.id.certificate_status_text, 2);
        sViewsWithIds.put(R.id.details_layout, 3);
        sViewsWithIds.put(R.id.details_toggle_arrow, 4);
        sViewsWithIds.put(R.id.details_toggle_layout, 5);
        sViewsWithIds.put(R.id.details_toggle_text, 6);
        sViewsWithIds.put(R.id.issued_by_unit_layout, 7);
        sViewsWithIds.put(R.id.issued_to_unit_layout, 8);
        sViewsWithIds.put(R.id.issued_to_text, 9);
        sViewsWithIds.put(R.id.issued_by_text, 10);
    }

    public CertificateDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CertificateDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.LinearLayout) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.LinearLayout) bindings[5], (android.widget.TextView) bindings[6], (android.widget.LinearLayout) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10]);
        root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (9 == variableId) {
            setCertificate((com.bradaria.websdk.features.IWebCertificate) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCertificate(@Nullable com.bradaria.websdk.features.IWebCertificate certificate) {
        this.mCertificate = certificate;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        if (mCertificate != null) {
            issuedToText.setText(mCertificate.getCertIssuedToCName());
            issuedByText.setText(mCertificate.getCertIssuedByCName());
        }
    }
}
