package com.lanrilor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lanrilor.core.R;
import com.lanrilor.ui.fragments.legal.PrivacyPolicyFragment;

/** Legal screen (opened from the about screen; the com.lanrilor.core.R screen of the resources' checks): its toolbar sits above the headers and only the legal fragments load. */
@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    @Test
    public void toolbarHeadsTheListAndOnlyLegalFragmentsLoad() {
        // Created and laid out; its onResume asks Koin's SDK context for the passcode timeout (hidden name).
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).create().start().postCreate(null).get();

        LinearLayout header = (LinearLayout) legal.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) header.getChildAt(0);
        assertEquals(legal.getString(R.string.awsdk_title_activity_legal), toolbar.getTitle().toString());
        assertTrue(legal.getSupportActionBar() != null);
        assertEquals(2, legal.getListAdapter().getCount());

        assertTrue(legal.isValidFragment(PrivacyPolicyFragment.class.getName()));
        assertFalse(legal.isValidFragment("com.example.InjectedFragment"));
    }
}
