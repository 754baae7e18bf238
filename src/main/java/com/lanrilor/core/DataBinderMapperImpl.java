/*
 * A data binding mapper that resolves no layouts itself: both getDataBinder overloads return null,
 * convertBrIdToString returns null, and getLayoutId returns 0 because its tag map is empty. The
 * only bindings it points to come from the three mappers returned by collectDependencies.
 */
package com.lanrilor.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for an absent key, and this array starts empty, so the tag
     * checks below do not throw.
     */
    private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if(tagRequiredLayouts.get(layoutId) > 0) {
            if(view.getTag() == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent comp, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) return null;
        if(tagRequiredLayouts.get(layoutId) > 0) {
            if(views[0].getTag() == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This mapper holds no variables of its own: the mappers from collectDependencies name them.
        return null;
    }

    @Override
    public List collectDependencies() {
        // The capacity of 3 matches the three mappers added below.
        final List result = new ArrayList(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanrilor.visionux.core.DataBinderMapperImpl());
        result.add(new com.ws1.wha.DataBinderMapperImpl());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the map.
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = (Integer) LayoutIdHolder.layoutIds.get(tag);
        // An unknown tag yields null from the map, which is turned into 0; unboxing that null
        // directly would throw NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * As a nested class, the holder and its map are initialized only on first access from
     * getLayoutId.
     */
    private static abstract class LayoutIdHolder {
        static final HashMap layoutIds = new HashMap(0);
    }
}
