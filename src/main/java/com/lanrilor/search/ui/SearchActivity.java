/*
 * Concrete search screen that supplies activity_search as its layout; its onCreate adds nothing
 * beyond the base class.
 */
package com.lanrilor.search.ui;

import android.os.Bundle;

import com.lanrilor.core.R;

public class SearchActivity extends AbstractSearchActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
