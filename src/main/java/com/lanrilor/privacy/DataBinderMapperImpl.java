/*
 * Maps this module's four layout resource ids to their data-binding classes and back.
 * getDataBinder turns a layout id into a case number through sparseLayoutIds, then checks the root
 * view's tag against the expected "layout/<name>_0" string before building the matching binding.
 * getLayoutId goes the other way, from tag string to layout id, through InnerLayoutIdLookup.
 * collectDependencies returns two further mappers, one from the base adapters library and one from
 * another module.
 */
package com.lanrilor.privacy;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.privacy.binding.ImageOnlyRootBinding;
import app.privacy.binding.ImageTextRelativeBinding;
import app.privacy.binding.ListScreenFullBinding;
import app.privacy.binding.ProgressScreenLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

    /**
     * Keyed by R.layout id, with values 1 to 4 selecting a case in getDataBinder.
     * SparseIntArray.get returns 0 for a missing key, so 0 means the layout does not belong to
     * this module.
     */
    private static final SparseIntArray sparseLayoutIds;

    static {
        sparseLayoutIds = new SparseIntArray(4);
        sparseLayoutIds.put(R.layout.gdpr_privacy_device_management_common, 1);
        sparseLayoutIds.put(R.layout.gdpr_privacy_device_management_fragment, 2);
        sparseLayoutIds.put(R.layout.img_pdf, 3);
        sparseLayoutIds.put(R.layout.pdf_view_activity, 4);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id from another module maps to 0, skips the whole block and falls through to return
        // null.
        int sparseLayoutId = sparseLayoutIds.get(layoutId);
        if (sparseLayoutId > 0) {
            Object tag = view.getTag();
            // A view of a known layout with no tag cannot be matched to a variant, so this is an
            // error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (sparseLayoutId) {
                case 1:
                {
                    // Only the "_0" tag is accepted. A known layout whose view carries any other
                    // tag throws instead of returning null.
                    if ("layout/gdpr_privacy_device_management_common_0".equals(tag)) {
                        return new ImageTextRelativeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for gdpr_privacy_device_management_common is invalid. Received: " + tag);
                }
                case 2:
                {
                    if ("layout/gdpr_privacy_device_management_fragment_0".equals(tag)) {
                        return new ListScreenFullBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for gdpr_privacy_device_management_fragment is invalid. Received: " + tag);
                }
                case 3:
                {
                    if ("layout/img_pdf_0".equals(tag)) {
                        return new ImageOnlyRootBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for img_pdf is invalid. Received: " + tag);
                }
                case 4:
                {
                    if ("layout/pdf_view_activity_0".equals(tag)) {
                        return new ProgressScreenLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for pdf_view_activity is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Every path returns null. For a known layout it still insists that the first view carries
        // a tag and throws otherwise. Unknown layouts and null or empty arrays return null
        // quietly.
        if (views == null || views.length == 0) {
            return null;
        }
        int sparseLayoutId = sparseLayoutIds.get(layoutId);
        if (sparseLayoutId <= 0) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        // The list holds exactly the two mappers added below, in that order.
        ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanrilor.visionux.core.DataBinderMapperImpl());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and a tag missing from the map both give 0, the same "not found" value that
        // sparseLayoutIds uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The nested holder's static block runs on first access, so the tag map is filled only when
     * getLayoutId first needs it.
     */
    private abstract static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/gdpr_privacy_device_management_common_0", R.layout.gdpr_privacy_device_management_common);
            sKeys.put("layout/gdpr_privacy_device_management_fragment_0", R.layout.gdpr_privacy_device_management_fragment);
            sKeys.put("layout/img_pdf_0", R.layout.img_pdf);
            sKeys.put("layout/pdf_view_activity_0", R.layout.pdf_view_activity);
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module's bindings carry no variable names.
        return null;
    }
}
