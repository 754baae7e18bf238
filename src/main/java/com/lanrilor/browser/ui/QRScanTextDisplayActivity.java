/*
 * Displays the raw text of a scanned QR code from the raw_qr_data extra and offers two actions on
 * it. Copy puts the text on the clipboard through the app's clipboard policy and briefly animates
 * a confirmation layout in and out. Search opens the configured search engine URL with the encoded
 * text through AppConfig, then closes the screen. Views are set up only when the app is ready, and
 * touching the text container hides the keyboard.
 */
package com.lanrilor.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;

import app.clipboard.ClipboardPolicy;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.controller.AppConfig;
import app.browser.settings.PreferenceSetting;
import app.browser.util.BrowserUtils;

public class QRScanTextDisplayActivity extends BaseActivity implements View.OnTouchListener {
    private static final String logTag4 = LogTagBuilder.tagFor("QRScanTextDisplayActivity");
    private LinearLayout clipboardLayout;
    private ClipboardPolicy clipboardHelper;

    /**
     * AppConfig singleton captured when the activity object is constructed.
     */
    private AppConfig tabService = AppConfig.getInstance();

    private void hideClipboardLayout() {
        // Slides the layout down by its own height over 200 ms and sets it to GONE at the end; a
        // layout that is not visible is left alone.
        if (clipboardLayout.getVisibility() == View.VISIBLE) {
            clipboardLayout.animate().translationY(clipboardLayout.getHeight())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            getClipboardLayout(QRScanTextDisplayActivity.this).setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void initViews() {
        Toolbar mToolBar = findViewById(R.id.qr_toolbar);
        mToolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView sampleText = (AWTextView) findViewById(R.id.tv_qr_scan_layout);
        // Scrolling movement lets long QR text scroll inside the view.
        sampleText.setMovementMethod(new ScrollingMovementMethod());
        Button copyToClipboardBtn = (Button) findViewById(R.id.btn_copy_qr);
        Button webSearchBtn = (Button) findViewById(R.id.btn_search_qr);
        clipboardLayout = findViewById(R.id.clipboard_layout);
        RelativeLayout qrTextContainer = (RelativeLayout) findViewById(R.id.qr_scan_layout);
        qrTextContainer.setOnTouchListener(this);

        Intent intent = getIntent();
        // A missing extra leaves the text view empty.
        sampleText.setText(intent.getStringExtra("raw_qr_data"));

        copyToClipboardBtn.setOnClickListener(v -> onCopyClicked(sampleText, v));

        webSearchBtn.setOnClickListener(v -> onSearchClicked(sampleText, v));
    }

    private void onCopyClicked(TextView sampleText, View v) {
        // The policy is fetched from the application on each click.
        clipboardHelper = LanriLorBrowserApp.getInstance().getClipboardPolicy();
        clipboardHelper.setText(sampleText.getText().toString());
        showClipboardLayout();
    }

    private void onSearchClicked(TextView sampleText, View v) {
        String url = (String) PreferenceSetting.SearchEngineUrlSetting.INSTANCE.getValue();
        CharSequence textToSearch = sampleText.getText();
        // The text is URL-encoded and appended to the search URL. For example, a setting ending "q=" plus
        // "abc" opens "...q=abc".
        tabService.openUrl(url + Uri.encode(textToSearch.toString()));
        finish();
    }

    private void showClipboardLayout() {
        // The layout starts transparent and is pushed down by its height; when that 100 ms step
        // ends, it turns opaque and slides up into place over 250 ms.
        clipboardLayout.setAlpha(0);
        clipboardLayout.setVisibility(View.VISIBLE);
        clipboardLayout.animate().translationY(clipboardLayout.getHeight())
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        getClipboardLayout(QRScanTextDisplayActivity.this).setAlpha(1);
                        getClipboardLayout(QRScanTextDisplayActivity.this).animate().translationY(0).setDuration(250);
                    }
                });
        // About one second after showing starts, hideClipboardLayout slides the layout away again.
        clipboardLayout.postDelayed(() -> hideClipboardLayout(), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.logDebug(logTag4, "Creating QRScanTextDisplayActivity");
        super.onCreate(savedInstanceState);
        if (isAppReady()) {
            setContentView(R.layout.qr_scan_layout);
            initViews();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BrowserUtils.hideKeyboard(v);
        // Returns false so the touch is not consumed and the container's normal handling still
        // runs.
        return false;
    }

    /**
     * Package-level accessor that the anonymous animation listeners use to reach clipboardLayout.
     */
    static LinearLayout getClipboardLayout(QRScanTextDisplayActivity qrScanTextDisplayActivity) {
        return qrScanTextDisplayActivity.clipboardLayout;
    }
}
