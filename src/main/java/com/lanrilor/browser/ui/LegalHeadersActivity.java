/*
 * Shows the open-source and legal settings list: a toolbar with the legal title and a home button,
 * the action buttons row hidden, and a LegalPreferenceFragment in the header container.
 */
package com.lanrilor.browser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;

import app.certinfo.LegalPreferenceFragment;

public class LegalHeadersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_headers);
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle(R.string.open_source_legal);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));
        LinearLayout linearLayout = findViewById(R.id.action_buttons_layout);
        linearLayout.setVisibility(View.GONE);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The fragment is added only when there is no saved state, because a restored fragment
        // manager already holds one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.header_fragment, new LegalPreferenceFragment())
            .commit()
        ;
    }
}
