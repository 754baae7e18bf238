/*
 * Builds and shows two top-aligned alert dialogs: a fixed insecure-connection warning, and a
 * details dialog bound to a BrowserSDKWebCertificate. The details dialog takes its icon and status
 * message from the certificate level and starts with its details section collapsed. A toggle row
 * expands or collapses that section.
 */
package app.ui.certificate;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.browser.util2.WebCertificateUi;
import app.databinding.CertificateDetailsBinding;

import com.lanrilor.browser.R;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;

import java.util.Objects;

/**
 * Used to create the web certificate dialogs.
 */
public final class WebCertificateDialogs {
  public static final WebCertificateDialogs INSTANCE = new WebCertificateDialogs();
	private WebCertificateDialogs() { }

	public final static void showUnsecureWarning(AppCompatActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(R.layout.unsecure_warning_dialog);
		Dialog dialog = builder.create();
		// A created dialog may return no window, hence the check. Gravity TOP puts the dialog at
		// the top of the screen instead of the centre.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.TOP);
		}
		dialog.show();
	}

	public final static void showCertificateDialog(AppCompatActivity activity, BrowserSDKWebCertificate bcertificate) {
		Drawable icon = WebCertificateUi.instance.getCertificateIcon(activity, bcertificate.getCertLevel());
		String message = WebCertificateUi.instance.getCertificateMessage(activity, bcertificate.getCertLevel());
		LayoutInflater inflater = activity.getLayoutInflater();

		CertificateDetailsBinding binding = CertificateDetailsBinding.inflate(inflater, null, false);

		binding.setCertificate(bcertificate);

		// Starts collapsed, and toggleDetails expands any state that is not VISIBLE, so the first
		// tap opens the details.
		binding.detailsLayout.setVisibility(View.GONE);
		binding.certificateStatusText.setText(message);
		binding.certificateStatusIcon.setImageDrawable(icon);

		binding.detailsToggleLayout.setOnClickListener((view) -> toggleDetails(binding, view));

		// Pushes the bound certificate into the views at once instead of on the next frame, before
		// the unit rows are hidden below.
		binding.executePendingBindings();

		// When the two issuer names are equal, including when both are null, the issuer unit row
		// is hidden; the subject names follow the same rule.
		if (Objects.equals(bcertificate.getCertIssuedByOName(), bcertificate.getCertIssuedByUName())) {
			binding.issuedByUnitLayout.setVisibility(View.GONE);
		}
		if (Objects.equals(bcertificate.getCertIssuedToOName(), bcertificate.getCertIssuedToUName())) {
			binding.issuedToUnitLayout.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(binding.getRoot());
		Dialog dialog = builder.create();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.TOP);
		}
		dialog.show();
	}

	/**
	 * Flips the details section and keeps the toggle's label and arrow in step. VISIBLE becomes
	 * GONE with the view-details label and a down arrow; anything else becomes VISIBLE with
	 * hide-details and an up arrow.
	 */
	private static final void toggleDetails(CertificateDetailsBinding binding, View view) {
		if (binding.detailsLayout.getVisibility() == View.VISIBLE) {
			binding.detailsLayout.setVisibility(View.GONE);
			binding.detailsToggleText.setText(R.string.web_certificate_view_details);
			binding.detailsToggleArrow.setImageResource(R.drawable.arrow_down);
		} else {
			binding.detailsLayout.setVisibility(View.VISIBLE);
			binding.detailsToggleText.setText(R.string.web_certificate_hide_details);
			binding.detailsToggleArrow.setImageResource(R.drawable.arrow_up);
		}
	}
}
