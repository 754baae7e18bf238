/*
 * Turns a certificate check result code from the SDK's web view certificate utility into the icon
 * and message shown for a page, and works out the horizontal span beside that icon in the URL bar.
 * Codes are compared against the utility's GREEN and AMBER values and five RED values. The RED
 * codes share one icon, but each has its own message. The class keeps no state and is used through
 * its single instance.
 */
package app.browser.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.AWUrlBar;
import com.bradaria.websdk.utility.BrowserSDKWebViewCertUtility;

public final class WebCertificateUi {
    private static final String TAG = LogTagBuilder.tagFor("BrowserAWWebViewCertUtility");
    public static final WebCertificateUi instance=new WebCertificateUi();

    private WebCertificateUi(){}

    /**
     * Green gets a tinted lock, every red code the red icon, amber the amber icon; any other code
     * returns null.
     */
    public final Drawable getCertificateIcon(Context context, int certificateResult) {
        BrowserSDKWebViewCertUtility utility = BrowserSDKWebViewCertUtility.INSTANCE;
        Drawable certIcon = null;
        if(certificateResult==utility.getGREEN()){
            certIcon = ContextCompat.getDrawable(context.getApplicationContext(), com.ws1.wha.R.drawable.ic_security_lock);
            if(certIcon!=null){
                certIcon.setTint(ContextCompat.getColor(context,com.ws1.wha.R.color.pine3));
            }
        } else if( (certificateResult==utility.getRED_CERT_EXPIRED())
                || (certificateResult==utility.getRED_CERT_NOT_MATCH())
                || (certificateResult==utility.getRED_CERT_DATE_INVALID())
                || (certificateResult==utility.getRED_CERT_UNTRUSTED())
                || (certificateResult==utility.getRED_CERT_INVALID())){
            certIcon = ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.cert_red);
        } else if (certificateResult==utility.getAMBER()) {
            certIcon = ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.cert_amber);
        }
        return certIcon;
    }

    /**
     * Returns start and end x positions in pixels. On the left, the span runs from the icon's
     * right edge to the end of the bar's start drawable and paddings. On the right, it runs from
     * the bar width minus that drawable and paddings to the icon's x, or to the bar width when the
     * icon is not visible.
     */
    public final Pair<Float, Float> getIconPositions(boolean isLeft, View certificateIcon, AWUrlBar urlBar) {
        float start = 0;
        float end = 0;

        if(isLeft){
            start = certificateIcon.getX() + certificateIcon.getWidth();
            // The bar must have a start compound drawable; index 0 of getCompoundDrawablesRelative
            // is that start drawable.
            end = urlBar.getPaddingStart()+urlBar.getCompoundDrawablePadding()+urlBar.getCompoundDrawablesRelative()[0].getBounds().width();
        } else {
            // With width 400, drawable 24, start padding 8 and drawable padding 4, start becomes
            // 364.
            start = urlBar.getWidth() - urlBar.getCompoundDrawablesRelative()[0].getBounds().width() - urlBar.getPaddingStart() - urlBar.getCompoundDrawablePadding();
            if (certificateIcon.getVisibility() == View.VISIBLE)
                end = certificateIcon.getX();
            else
                end = urlBar.getWidth();
        }
        return Pair.create(start,end);
    }

    /**
     * Each known code maps to its own string.
     */
    public final String getCertificateMessage(Context context, int certificateResult) {
        BrowserSDKWebViewCertUtility utility = BrowserSDKWebViewCertUtility.INSTANCE;
        String message;
        if(certificateResult==utility.getGREEN()){
            message = context.getString(R.string.web_certificate_message_green);
        } else if (certificateResult==utility.getAMBER()) {
            message = context.getString(R.string.web_certificate_message_amber_unsecure_algorithm);
        } else if (certificateResult==utility.getRED_CERT_EXPIRED()) {
            message = context.getString(R.string.web_certificate_message_red_cert_expired);
        } else if (certificateResult==utility.getRED_CERT_NOT_MATCH()) {
            message = context.getString(R.string.web_certificate_message_red_cert_not_match);
        } else if (certificateResult==utility.getRED_CERT_DATE_INVALID()) {
            message = context.getString(R.string.web_certificate_message_red_cert_date_invalid);
        } else if (certificateResult==utility.getRED_CERT_UNTRUSTED()) {
            message = context.getString(R.string.web_certificate_message_red_cert_untrusted);
        } else if (certificateResult==utility.getRED_CERT_INVALID()) {
            message = context.getString(R.string.web_certificate_message_red_cert_invalid);
        } else {
            // Unknown codes fall back to the green message, whereas getCertificateIcon returns
            // null for them.
            message = context.getString(R.string.web_certificate_message_green);
        }

        return message;
    }
}
