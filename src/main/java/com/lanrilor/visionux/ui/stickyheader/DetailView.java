/*
 * Row view that creates a data binding once inflation finishes. onFinishInflate must run before
 * setViewModel, because setViewModel dereferences the binding made there.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;

import app.viewmodel.DetailViewModel;

import app.ui.binding.DetailItemBinding;

public class DetailView extends RowView {
    private DetailItemBinding binding;

    public DetailView(Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The binding is made on getRootView(), the topmost ancestor at this moment, not on this
        // view itself.
        binding = DataBindingUtil.bind(getRootView());
    }

    public void setViewModel(DetailViewModel viewModel) {
        binding.setItem(null);
        AppCompatImageView iconImage = binding.iconImage;
        throw null;
    }
}
