/*
 * Shows legal text in one of two layouts, chosen by whether the launching intent carries an
 * ip_notice extra. Without it, the legal layout and toolbar appear and an OpenSourceFragment is
 * placed at once with the intent extras as its arguments; the toolbar is titled as the open-source
 * policy when an open_source_url extra is present. With it, an intellectual-property notice
 * appears, and tapping its patent link swaps the notice for the same fragment loaded with a fixed
 * legal-center URL. Closing through the home button or finish plays a fade and slide-out
 * animation.
 */
package com.lanrilor.browser.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.browser.R;

import app.certinfo.OpenSourceFragment;

public class BrowserLegalInforActivity extends AppCompatActivity {

    private void onLegalLinkClicked(TextView legalLink, Bundle savedInstanceState, View v) {
        // Shows the fragment container and hides the notice text and the link itself, so the link
        // can be followed only once on this screen.
        findViewById(R.id.abrw_legal_info_fragment).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_ip_notice).setVisibility(View.GONE);
        legalLink.setVisibility(View.GONE);
        Bundle newBundle = new Bundle();
        newBundle.putString("legal_hyperlink_url", "https://www.company.example/legal-center");
        showLegalFragment(savedInstanceState, newBundle);
    }

    private void showLegalFragment(Bundle savedInstanceState, Bundle bundle) {
        // The fragment is added only on a fresh start, because the fragment manager restores it
        // after recreation. The link click passes onCreate's saved state, so after recreation the
        // click adds the fragment only when none was restored.
        if (savedInstanceState == null
                || getSupportFragmentManager().findFragmentById(R.id.abrw_legal_info_fragment) == null) {
            Fragment fragment = new OpenSourceFragment();
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abrw_legal_info_fragment, fragment).commit()
            ;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A fade-in is set for the screen being revealed and a slide-out to the bottom for this
        // one.
        overridePendingTransition(android.R.anim.fade_in, R.anim.anim_slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Only the presence of the key is checked, so ip_notice selects the notice layout whatever
        // its value.
        if (!bundle.containsKey("ip_notice")) {
            setContentView(R.layout.abrw_fragment_legal_info_with_toolbar);
            Toolbar toolBar = findViewById(R.id.abrw_legal_info_toolbar);
            if (toolBar != null) {
                toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));
                setSupportActionBar(toolBar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setCustomView(R.layout.abrw_matd_toolbar);
                // Only the title differs in the open-source case; the fragment gets the same
                // extras either way.
                if (bundle.containsKey("open_source_url")) {
                    TextView toolBarTitle = (TextView) findViewById(R.id.abrw_matd_toolbar_action_bar_title);
                    toolBarTitle.setText(getString(R.string.open_source_policy));
                }
            }
            findViewById(R.id.abrw_toolbar_shadow).setVisibility(View.GONE);
            showLegalFragment(savedInstanceState, bundle);
        } else {
            setContentView(R.layout.ip_notice);
            Toolbar toolBar = findViewById(R.id.ip_notice_toolabr);
            if (toolBar != null) {
                toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));
                setSupportActionBar(toolBar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setCustomView(R.layout.abrw_matd_toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                TextView toolBarTitle = (TextView) findViewById(R.id.abrw_matd_toolbar_action_bar_title);
                toolBarTitle.setText(getString(R.string.intellectual_property_notices));
            }
            findViewById(R.id.ip_notice_toolbar_shadow).setVisibility(View.GONE);
            TextView legal = findViewById(R.id.txt_ip_notice_patent);
            // The lambda captures the link view and onCreate's saved state for the later click.
            legal.setOnClickListener(v -> onLegalLinkClicked(legal, savedInstanceState, v));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
