/*
 * Resolves an Android layout resource id plus an inflated view's tag to the ViewDataBinding
 * subclass that binds that view, and maps tags and variable ids back to layout ids and names.
 * Lookup runs in two stages: layoutCodes turns the resource id into a small case index, then the
 * switch in getDataBinder compares the view's tag against the tags that layout can carry and
 * constructs the matching binding or throws. getLayoutId runs the reverse way, from tag string to
 * resource id, through LayoutIdLookup, and convertBrIdToString turns a variable id into its name
 * through InnerBrLookup. Those two nested tables are built by Java class initialization on first
 * use, while layoutCodes is filled when the outer class loads. collectDependencies adds one more
 * mapper from the androidx base adapters library.
 */
package com.lanrilor.visionux.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res.ids.LayoutIds;

import app.ui.binding.ProgressActionsBinding;
import app.ui.binding.TimerCardBindingImpl;
import app.ui.binding.ActionButtonsBindingImpl;
import app.ui.binding.RecyclerCardBindingImpl;
import app.ui.binding.RecyclerCardBindingAltImpl;
import app.ui.binding.TextCardBindingImpl;
import app.ui.binding.CardWithActionsBinding;
import app.ui.binding.CardFullBinding;
import app.ui.binding.ImageTilesBinding;
import app.ui.binding.ComponentProgressButtonBinding;
import app.ui.binding.PatternEmptyStateBinding;
import app.ui.binding.CardCommentsBinding;
import app.ui.binding.CardWithActionsBinding2;
import app.ui.binding.ProgressCardBinding;
import app.ui.binding.LinearLayoutBinding;
import app.ui.binding.RecyclerListBinding;
import app.ui.binding.SectionHeaderBinding;
import app.ui.binding.StatusLabelsBinding;
import app.ui.binding.ItemHeaderBindingImpl;
import app.ui.binding.DetailBindingImpl;
import app.ui.binding.RowBindingImpl;
import app.ui.binding.ProgressBindingImpl;
import app.ui.binding.ProgressButtonsBindingImpl;
import app.ui.binding.ImageBannerBinding;
import app.ui.binding.RecyclerViewBinding;
import binding.VerticalTilesContainerBinding;
import app.ui.binding.BottomNavigationBinding;
import app.ui.binding.VideoViewBinding;
import app.ui.binding.TextViewBinding;
import app.ui.binding.ThreeBannerBinding;
import app.ui.binding.DetailItemBindingImpl;
import app.ui.binding.ConstraintTitleBindingImpl;
import app.ui.binding.ProgressButtonLayoutBindingImpl;
import app.ui.binding.ImageBindingImpl;
import app.ui.binding.ConstraintTextBindingImpl;
import app.ui.binding.LinearLabelBindingImpl;
import app.ui.binding.SectionLabelBindingImpl;
import app.ui.binding.ListBindingImpl;
import app.ui.binding.TextsButtonBinding;
import app.ui.binding.InfoBannerBinding;

/**
 * Extends DataBinderMapper, the androidx data binding hook through which a module hands out its
 * bindings. Unknown ids and tags give null or 0 rather than an exception. A layout this module
 * does own throws if its view has no tag, and the single-view getDataBinder also throws when the
 * tag is unexpected.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps layout resource ids to the index used in getDataBinder's switch.
  private static final SparseIntArray layoutCodes = new SparseIntArray(37);

  static {
    // Case indices run 1 to 38 with no gaps and must stay positive. getDataBinder treats 0, which
    // SparseIntArray.get returns for an absent key, as "not a layout of this module". Every index
    // put here needs a matching case in the switch, or a registered layout would silently fall
    // through to null.
    layoutCodes.put(LayoutIds.card_actions, 1);
    layoutCodes.put(LayoutIds.card_actions_elevated, 2);
    layoutCodes.put(LayoutIds.card_comment_item, 3);
    layoutCodes.put(LayoutIds.card_comments, 4);
    layoutCodes.put(LayoutIds.card_kv, 5);
    layoutCodes.put(LayoutIds.card_labels, 6);
    layoutCodes.put(LayoutIds.card_sectional_kv, 7);
    layoutCodes.put(LayoutIds.card_tile, 8);
    layoutCodes.put(LayoutIds.comments_all, 9);
    layoutCodes.put(LayoutIds.component_banner, 10);
    layoutCodes.put(LayoutIds.component_banner_double_line, 11);
    layoutCodes.put(LayoutIds.component_banner_information, 12);
    layoutCodes.put(LayoutIds.component_banner_single_line, 13);
    layoutCodes.put(LayoutIds.component_horizontal_tiles_container, 14);
    layoutCodes.put(LayoutIds.component_long_card, 15);
    layoutCodes.put(LayoutIds.component_progress_button, 16);
    layoutCodes.put(LayoutIds.component_short_card, 17);
    layoutCodes.put(LayoutIds.component_short_card_container, 18);
    layoutCodes.put(LayoutIds.component_status_chip, 19);
    layoutCodes.put(LayoutIds.component_timer_progress, 20);
    layoutCodes.put(LayoutIds.component_vertical_tiles_container, 21);
    layoutCodes.put(LayoutIds.component_web_based_video_layout, 22);
    layoutCodes.put(LayoutIds.detail_view, 23);
    layoutCodes.put(LayoutIds.image_layout_in_card_component, 24);
    layoutCodes.put(LayoutIds.link_tiles, 25);
    layoutCodes.put(LayoutIds.long_card_header, 26);
    layoutCodes.put(LayoutIds.long_card_metadata, 27);
    layoutCodes.put(LayoutIds.new_apps_short_card, 28);
    layoutCodes.put(LayoutIds.pattern_empty_state, 29);
    layoutCodes.put(LayoutIds.pattern_error_state, 30);
    layoutCodes.put(LayoutIds.section_header_view, 31);
    layoutCodes.put(LayoutIds.short_card_footer, 32);
    layoutCodes.put(LayoutIds.short_card_header, 33);
    layoutCodes.put(LayoutIds.test_activity_main, 34);
    layoutCodes.put(LayoutIds.test_fragment_dashboard, 35);
    layoutCodes.put(LayoutIds.test_fragment_home, 36);
    layoutCodes.put(LayoutIds.test_fragment_notifications, 37);
    // progress_buttons takes index 38, after the test layouts, so indices do not follow
    // alphabetical layout order. A new layout needs the next free index (39), a case in the switch
    // and a tag entry in LayoutIdLookup, all three kept in step.
    layoutCodes.put(LayoutIds.progress_buttons, 38);
  }

  /**
   * Builds the binding for one inflated root view. Example: layoutId = LayoutIds.card_kv maps to
   * index 5. A view tagged "layout/card_kv_0" then gets a LinearLayoutBinding built from the given
   * component and view, and any other tag on that view throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutCodes.get(layoutId);
    // An unregistered layoutId looks up as 0, so the whole block is skipped and the method returns
    // null without ever reading the view's tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required only for layouts this module owns. A missing one fails with
      // RuntimeException before any case is tried, so no binding class sees an untagged view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals against the exact folder-qualified tag strings the
      // layout can carry. A tag that is not a String, or that differs in any character, never
      // matches and reaches that case's throw. Because indices 1 to 38 all have cases, a
      // registered layout never falls out of the switch.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/card_actions_0".equals(tag)) {
            return new ActionButtonsBindingImpl(component, view);
          }
          // The message names the expected layout and quotes what arrived. Example: a view tagged
          // "layout/card_comments_0" passed with LayoutIds.card_actions gives "The tag for
          // card_actions is invalid. Received: layout/card_comments_0".
          throw new IllegalArgumentException("The tag for card_actions is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/card_actions_elevated_0".equals(tag)) {
            return new CardWithActionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_actions_elevated is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/card_comment_item_0".equals(tag)) {
            return new TextsButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_comment_item is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/card_comments_0".equals(tag)) {
            return new CardCommentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_comments is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/card_kv_0".equals(tag)) {
            return new LinearLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_kv is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/card_labels_0".equals(tag)) {
            return new StatusLabelsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_labels is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/card_sectional_kv_0".equals(tag)) {
            return new RowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_sectional_kv is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/card_tile_0".equals(tag)) {
            return new InfoBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for card_tile is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/comments_all_0".equals(tag)) {
            return new RecyclerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for comments_all is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/component_banner_0".equals(tag)) {
            return new ThreeBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_banner is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/component_banner_double_line_0".equals(tag)) {
            return new ProgressButtonLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_banner_double_line is invalid. Received: " + tag);
        }
        // Two tags are accepted for this one layout id. The default layout folder gives
        // LinearLabelBindingImpl and the layout-sw600dp folder gives SectionLabelBindingImpl. The
        // class returned therefore depends on which resource variant the view was inflated from,
        // not on layoutId alone.
        case  12: {
          if ("layout/component_banner_information_0".equals(tag)) {
            return new LinearLabelBindingImpl(component, view);
          }
          if ("layout-sw600dp/component_banner_information_0".equals(tag)) {
            return new SectionLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_banner_information is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/component_banner_single_line_0".equals(tag)) {
            return new ProgressActionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_banner_single_line is invalid. Received: " + tag);
        }
        case  14: {
          // Same two-variant scheme as case 12: the layout-v28 tag gives
          // RecyclerCardBindingAltImpl and the default-folder tag gives RecyclerCardBindingImpl.
          // The order of the two checks has no effect, since each is an exact string match and at
          // most one can succeed.
          if ("layout-v28/component_horizontal_tiles_container_0".equals(tag)) {
            return new RecyclerCardBindingAltImpl(component, view);
          }
          if ("layout/component_horizontal_tiles_container_0".equals(tag)) {
            return new RecyclerCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_horizontal_tiles_container is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/component_long_card_0".equals(tag)) {
            return new CardFullBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_long_card is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/component_progress_button_0".equals(tag)) {
            return new ComponentProgressButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_progress_button is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/component_short_card_0".equals(tag)) {
            return new CardWithActionsBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for component_short_card is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/component_short_card_container_0".equals(tag)) {
            return new RecyclerListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_short_card_container is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/component_status_chip_0".equals(tag)) {
            return new ItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_status_chip is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/component_timer_progress_0".equals(tag)) {
            return new ProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_timer_progress is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/component_vertical_tiles_container_0".equals(tag)) {
            return new VerticalTilesContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_vertical_tiles_container is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/component_web_based_video_layout_0".equals(tag)) {
            return new VideoViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for component_web_based_video_layout is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/detail_view_0".equals(tag)) {
            return new DetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for detail_view is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/image_layout_in_card_component_0".equals(tag)) {
            return new ImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_layout_in_card_component is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/link_tiles_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for link_tiles is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/long_card_header_0".equals(tag)) {
            return new TimerCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for long_card_header is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/long_card_metadata_0".equals(tag)) {
            return new TextCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for long_card_metadata is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/new_apps_short_card_0".equals(tag)) {
            return new ImageTilesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for new_apps_short_card is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/pattern_empty_state_0".equals(tag)) {
            return new PatternEmptyStateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pattern_empty_state is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/pattern_error_state_0".equals(tag)) {
            return new ProgressCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pattern_error_state is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/section_header_view_0".equals(tag)) {
            return new SectionHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for section_header_view is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/short_card_footer_0".equals(tag)) {
            return new DetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for short_card_footer is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/short_card_header_0".equals(tag)) {
            return new ImageBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for short_card_header is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/test_activity_main_0".equals(tag)) {
            return new BottomNavigationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for test_activity_main is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/test_fragment_dashboard_0".equals(tag)) {
            return new TextViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for test_fragment_dashboard is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/test_fragment_home_0".equals(tag)) {
            return new ConstraintTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for test_fragment_home is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/test_fragment_notifications_0".equals(tag)) {
            return new ConstraintTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for test_fragment_notifications is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/progress_buttons_0".equals(tag)) {
            return new ProgressButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_buttons is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutCodes holds no entry for layoutId, because every registered index
    // returns or throws inside the switch.
    return null;
  }

  /**
   * Variant taking an array of root views. A null or empty array gives null before any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a registered layout only the first view's tag is checked, and a null tag throws
      // RuntimeException. The other views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this variant returns null for registered and
    // unregistered layouts alike and never constructs a binding.
    return null;
  }

  /**
   * Returns a new one-element list holding the androidx base adapters mapper, so the data binding
   * runtime also consults that library's mapper alongside this one.
   */
  @Override
  public List collectDependencies() {
    ArrayList result = new ArrayList(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse of the switch, from a view tag to its layout resource id. Null and unknown tags both
   * give 0. Example: "layout-v28/component_horizontal_tiles_container_0" and
   * "layout/component_horizontal_tiles_container_0" both give
   * LayoutIds.component_horizontal_tiles_container.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    // The null test must come before the conversion to int, since unboxing a null Integer would
    // throw NullPointerException for any tag missing from the map.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The name of a binding variable id of this module; ids outside 0-28 return null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first read of InnerBrLookup.sKeys runs that class's static initializer, so the name
    // table is built only when this method is first called. SparseArray.get gives null for any id
    // the table lacks.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holds only a static table and is declared abstract so it cannot be instantiated. Its static
   * block runs the first time getLayoutId reads tagToLayoutId, not when DataBinderMapperImpl
   * loads, so callers that only bind views never build it.
   */
  private static abstract class LayoutIdLookup {


    /**
     * Keys are the exact tag strings getDataBinder tests for. The 38 layouts contribute 40
     * entries, because two layouts have two folder variants each. This tag set must match the
     * switch's checks so that getLayoutId and getDataBinder agree on which tags are valid.
     */
    static final HashMap<String,Integer> tagToLayoutId = new HashMap<String, Integer>(39);

    static {
      tagToLayoutId.put("layout/card_actions_0", LayoutIds.card_actions);

      tagToLayoutId.put("layout/card_actions_elevated_0", LayoutIds.card_actions_elevated);

      tagToLayoutId.put("layout/card_comment_item_0", LayoutIds.card_comment_item);

      tagToLayoutId.put("layout/card_comments_0", LayoutIds.card_comments);

      tagToLayoutId.put("layout/card_kv_0", LayoutIds.card_kv);

      tagToLayoutId.put("layout/card_labels_0", LayoutIds.card_labels);

      tagToLayoutId.put("layout/card_sectional_kv_0", LayoutIds.card_sectional_kv);

      tagToLayoutId.put("layout/card_tile_0", LayoutIds.card_tile);

      tagToLayoutId.put("layout/comments_all_0", LayoutIds.comments_all);

      tagToLayoutId.put("layout/component_banner_0", LayoutIds.component_banner);

      tagToLayoutId.put("layout/component_banner_double_line_0", LayoutIds.component_banner_double_line);

      // One id is stored under both folder-variant tags, so getLayoutId returns the same layout id
      // for either. This mirrors case 12 of the switch, which accepts both tags.
      int bannerInformationId = LayoutIds.component_banner_information;
      tagToLayoutId.put("layout/component_banner_information_0", bannerInformationId);
      tagToLayoutId.put("layout-sw600dp/component_banner_information_0", bannerInformationId);

      tagToLayoutId.put("layout/component_banner_single_line_0", LayoutIds.component_banner_single_line);

      // Likewise for case 14: the layout-v28 tag and the default-folder tag resolve to the same
      // horizontal tiles layout id.
      int horizontalTilesId = LayoutIds.component_horizontal_tiles_container;
      tagToLayoutId.put("layout-v28/component_horizontal_tiles_container_0", horizontalTilesId);
      tagToLayoutId.put("layout/component_horizontal_tiles_container_0", horizontalTilesId);

      tagToLayoutId.put("layout/component_long_card_0", LayoutIds.component_long_card);

      tagToLayoutId.put("layout/component_progress_button_0", LayoutIds.component_progress_button);

      tagToLayoutId.put("layout/component_short_card_0", LayoutIds.component_short_card);

      tagToLayoutId.put("layout/component_short_card_container_0", LayoutIds.component_short_card_container);

      tagToLayoutId.put("layout/component_status_chip_0", LayoutIds.component_status_chip);

      tagToLayoutId.put("layout/component_timer_progress_0", LayoutIds.component_timer_progress);

      tagToLayoutId.put("layout/component_vertical_tiles_container_0", LayoutIds.component_vertical_tiles_container);

      tagToLayoutId.put("layout/component_web_based_video_layout_0", LayoutIds.component_web_based_video_layout);

      tagToLayoutId.put("layout/detail_view_0", LayoutIds.detail_view);

      tagToLayoutId.put("layout/image_layout_in_card_component_0", LayoutIds.image_layout_in_card_component);

      tagToLayoutId.put("layout/link_tiles_0", LayoutIds.link_tiles);

      tagToLayoutId.put("layout/long_card_header_0", LayoutIds.long_card_header);

      tagToLayoutId.put("layout/long_card_metadata_0", LayoutIds.long_card_metadata);

      tagToLayoutId.put("layout/new_apps_short_card_0", LayoutIds.new_apps_short_card);

      tagToLayoutId.put("layout/pattern_empty_state_0", LayoutIds.pattern_empty_state);

      tagToLayoutId.put("layout/pattern_error_state_0", LayoutIds.pattern_error_state);
      // Insertion order does not matter in a HashMap, so progress_buttons sits among the p-names
      // here even though its switch index, 38, comes last.
      tagToLayoutId.put("layout/progress_buttons_0", LayoutIds.progress_buttons);

      tagToLayoutId.put("layout/section_header_view_0", LayoutIds.section_header_view);

      tagToLayoutId.put("layout/short_card_footer_0", LayoutIds.short_card_footer);

      tagToLayoutId.put("layout/short_card_header_0", LayoutIds.short_card_header);

      tagToLayoutId.put("layout/test_activity_main_0", LayoutIds.test_activity_main);

      tagToLayoutId.put("layout/test_fragment_dashboard_0", LayoutIds.test_fragment_dashboard);

      tagToLayoutId.put("layout/test_fragment_home_0", LayoutIds.test_fragment_home);

      tagToLayoutId.put("layout/test_fragment_notifications_0", LayoutIds.test_fragment_notifications);
    }
  }

  /**
   * The variable names by id, as the id holders (VariableIds, BR) number them.
   */
  private static class InnerBrLookup {
    /**
     * Holds 29 names for ids 0 through 28 with no gaps. After entry 0, the names run in
     * character-code order, uppercase before lowercase, so labelStyle precedes labels.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(29);

    static {
      // Id 0 is "_all", the name data binding uses for the id that stands for every variable of a
      // binding at once, rather than for a single variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionItems");
      sKeys.put(2, "actions");
      sKeys.put(3, "active");
      sKeys.put(4, "cardAppearance");
      sKeys.put(5, "component");
      sKeys.put(6, "contentDescription");
      sKeys.put(7, "countText");
      sKeys.put(8, "detailItem");
      sKeys.put(9, "detailText");
      sKeys.put(10, "enabled");
      sKeys.put(11, "imageItem");
      sKeys.put(12, "item");
      sKeys.put(13, "labelStyle");
      sKeys.put(14, "labels");
      sKeys.put(15, "labelsVisible");
      sKeys.put(16, "progress");
      sKeys.put(17, "progressText");
      sKeys.put(18, "renderToken");
      sKeys.put(19, "scaleType");
      sKeys.put(20, "scope");
      sKeys.put(21, "secondary");
      sKeys.put(22, "showProgress");
      sKeys.put(23, "state");
      sKeys.put(24, "statusModel");
      sKeys.put(25, "text");
      sKeys.put(26, "timer");
      sKeys.put(27, "viewModel");
      sKeys.put(28, "visible");
    }
  }
}
