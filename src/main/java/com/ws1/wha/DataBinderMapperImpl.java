/*
 * Maps layout resource IDs and root-view tags to data-binding classes for this module.
 * getDataBinder translates a layout ID through INTERNAL_LAYOUT_ID_LOOKUP; blocker_ui is the only
 * layout registered, and it yields a BlockerUiBindingImpl when the root tag matches. getLayoutId
 * and convertBrIdToString are reverse lookups through two static tables, and collectDependencies
 * lists the other mappers consulted for layouts this one does not know.
 */
package com.ws1.wha;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vmware.ws1.wha.databinding.BlockerUiBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  /**
   * Local IDs start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_BLOCKERUI = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blocker_ui, LAYOUT_BLOCKERUI);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout IDs give 0, skip the block and return null so another mapper can try.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout's root view must carry its binding tag; without it, the tag cannot
        // be checked.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BLOCKERUI: {
          // The tag must match exactly; any other value means the view was not inflated from this
          // layout and throws.
          if ("layout/blocker_ui_0".equals(tag)) {
            return new BlockerUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for blocker_ui is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty root arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No multi-root layout is registered, so after the tag check this always falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag maps to 0, the same value used for "no layout".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID not in the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added: the base adapters mapper and one other library
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanrilor.visionux.core.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds 29 names under its own numbering from 0 to 28, which is not the BR numbering; for
     * example 2 here is backgroundColorStateList.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(29);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actionList");
      sKeys.put(2, "backgroundColorStateList");
      sKeys.put(3, "cardViewModel");
      sKeys.put(4, "contentDescription");
      sKeys.put(5, "detailviewmodel");
      sKeys.put(6, "disabledStrokeColorList");
      sKeys.put(7, "elapsedTime");
      sKeys.put(8, "enableClose");
      sKeys.put(9, "enableUserInteractionOnBody");
      sKeys.put(10, "enableUserInteractionOnFooter");
      sKeys.put(11, "label");
      sKeys.put(12, "labelIcon");
      sKeys.put(13, "labelType");
      sKeys.put(14, "metaIcon");
      sKeys.put(15, "model");
      sKeys.put(16, "onSurfaceColor");
      sKeys.put(17, "onSurfaceColorList");
      sKeys.put(18, "renderEnabled");
      sKeys.put(19, "scaleType");
      sKeys.put(20, "sectionviewmodel");
      sKeys.put(21, "shouldShowVideoBannerInLongCard");
      sKeys.put(22, "showProgress");
      sKeys.put(23, "timeElapsed");
      sKeys.put(24, "timerElapsed");
      sKeys.put(25, "timerRemaining");
      sKeys.put(26, "timerRunning");
      sKeys.put(27, "viewModel");
      sKeys.put(28, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      // Reverse of the tag check in getDataBinder: the same tag string yields the blocker_ui
      // layout ID.
      sKeys.put("layout/blocker_ui_0", R.layout.blocker_ui);
    }
  }
}
