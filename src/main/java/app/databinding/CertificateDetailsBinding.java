package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bradaria.websdk.features.IWebCertificate;

/**
 * Binding for the certificate_dialog layout.
 */
public abstract class CertificateDetailsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView certificateStatusIcon;
    @NonNull
    public final TextView certificateStatusText;
    @NonNull
    public final LinearLayout detailsLayout;
    @NonNull
    public final ImageView detailsToggleArrow;
    @NonNull
    public final LinearLayout detailsToggleLayout;
    @NonNull
    public final TextView detailsToggleText;
    @NonNull
    public final LinearLayout issuedByUnitLayout;
    @NonNull
    public final LinearLayout issuedToUnitLayout;
    @NonNull
    public final TextView issuedToText;
    @NonNull
    public final TextView issuedByText;
    @Nullable
    protected IWebCertificate mCertificate;

    protected CertificateDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView certificateStatusIcon, TextView certificateStatusText, LinearLayout detailsLayout, ImageView detailsToggleArrow, LinearLayout detailsToggleLayout, TextView detailsToggleText, LinearLayout issuedByUnitLayout, LinearLayout issuedToUnitLayout, TextView issuedToText, TextView issuedByText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.certificateStatusIcon = certificateStatusIcon;
        this.certificateStatusText = certificateStatusText;
        this.detailsLayout = detailsLayout;
        this.detailsToggleArrow = detailsToggleArrow;
        this.detailsToggleLayout = detailsToggleLayout;
        this.detailsToggleText = detailsToggleText;
        this.issuedByUnitLayout = issuedByUnitLayout;
        this.issuedToUnitLayout = issuedToUnitLayout;
        this.issuedToText = issuedToText;
        this.issuedByText = issuedByText;
    }

    public abstract void setCertificate(@Nullable IWebCertificate certificate);

    @Nullable
    public IWebCertificate getCertificate() {
        return mCertificate;
    }

    @NonNull
    public static CertificateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CertificateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (CertificateDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.certificate_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CertificateDetailsBinding bind(@NonNull View view) {
        return (CertificateDetailsBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.certificate_dialog);
    }
}
