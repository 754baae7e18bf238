/*
 * Row view that binds an IconTextRowBinding after inflation. setViewModel then clears the bound
 * item and routes clicks on the title view to onRowClick.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import sectionheader.ColorBindings;

import app.ui.binding.IconTextRowBinding;

public class SectionView extends RowView {
    private IconTextRowBinding binding;

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onRowClick(View v) {
    }

    public ColorBindings getViewModel() {
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        binding = DataBindingUtil.bind(getRootView());
    }

    public void setActive(boolean active) {
        throw null;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {

    }

    public void setViewModel(ColorBindings viewModel) {
        // binding is assigned only in onFinishInflate, so calling this before inflation completes
        // throws NullPointerException.
        binding.setItem(null);

        // setOnClickListener replaces the previous listener, so repeated setViewModel calls do not
        // stack click handlers.
        binding.titleView.setOnClickListener(SectionView.this::onRowClick);
    }

    public interface OnEditClickListener {
    }
}
