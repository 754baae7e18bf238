/*
 * Resolves data-binding lookups for this module, which has exactly one bound layout, blocker_ui.
 * getDataBinder turns a layout resource id into a small internal index. It then checks that the
 * view's tag is "layout/blocker_ui_0" before it creates BlockerUiBindingImpl. getLayoutId does the
 * reverse lookup from tag to layout id. convertBrIdToString maps binding-variable ids to their
 * names. collectDependencies names the library mappers that the data-binding runtime is also given
 * for layouts not handled here.
 */
package com.vmware.ws1.wha;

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

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indices start at 1 because SparseIntArray.get returns 0 for a missing key. The check
   * that the index is above 0 depends on this.
   */
  private static final int LAYOUT_BLOCKERUI = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blocker_ui, LAYOUT_BLOCKERUI);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module maps to 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag throws rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_BLOCKERUI: {
          // Only the exact tag "layout/blocker_ui_0" is accepted. Any other tag on this layout
          // throws IllegalArgumentException.
          if("layout/blocker_ui_0".equals(tag)) {
            return new BlockerUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for blocker_ui is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout this only checks for a missing tag and throws if there is none. Every
      // other path returns null, so this mapper never builds a binding from several root views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same "not found" value used by the layout lookup above.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 28 are not in the array, so SparseArray.get returns null for them.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanrilor.visionux.core.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The initial capacity of 29 matches the entries 0 to 28 added below.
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
      sKeys.put("layout/blocker_ui_0", R.layout.blocker_ui);
    }
  }
}
