/*
 * Hosts a LandingFragment, adding it only on first creation because after recreation the fragment
 * manager restores it under the "landing" tag. Each time, it writes BookmarkManager's current
 * bookmark list back through setBookmarks.
 */
package com.lanrilor.browser.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.bookmark.BookmarkManager;
import com.lanrilor.browser.ui.landing.LandingFragment;

public class DummyBrowserActivity extends AppCompatActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_browser);
        if (savedInstanceState == null)
        {
            LandingFragment landingFragment=new LandingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.dummy_framelayout,landingFragment,"landing").commit();
        }

        BookmarkManager.getInstance().setBookmarks(BookmarkManager.getInstance().getBookmarks());
    }
}
