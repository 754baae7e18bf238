/*
 * Resolves Android data binding objects for this module's layouts. layoutIds turns a resource
 * layout id into a local number, and getDataBinder switches on that number, checks the root view's
 * tag string and constructs the matching binding class. getLayoutId runs the reverse path, from a
 * tag string to a resource id, through InnerLayoutIdLookup, and convertBrIdToString maps numeric
 * binding ids to property names through InnerBrLookup. collectDependencies hands the runtime the
 * mappers of other modules so their layouts resolve too. The tables and the switch must agree, or
 * a lookup returns null or throws where a binding was expected.
 */
package com.lanrilor.browser;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AddToHomeDialogBindingImpl;
import app.databinding.BookmarkActivityBinding2;
import app.databinding.BookmarkEditActivityBindingImpl;
import app.databinding.BookmarkListBindingImpl;
import app.databinding.MelveTiaEducationBindingImpl;
import app.databinding.BottomMenuItemBindingImpl;
import app.databinding.BottomMenuQuickBindingImpl;
import app.databinding.BottomSheetListBindingImpl;
import app.databinding.BrowserActivityBinding2;
import app.databinding.BrowserActivityBindingImpl;
import databinding.BrowserLandingFragmentBindingImpl;
import databinding.CertInfoBindingImpl;
import app.databinding.CertificateDetailsBindingImpl;
import app.databinding.ClearDataBinding;
import app.databinding.CustomTabsMenuRowBindingImpl;
import app.databinding.DownloadActivityBindingImpl;
import app.databinding.DownloadItemBinding;
import app.databinding.DownloadListBinding;
import app.databinding.EducationBindingImpl;
import app.databinding.FrameLayoutBindingImpl;
import app.databinding.HighlightImageBindingImpl;
import app.databinding.HistoryActivityBindingImpl;
import app.databinding.HistoryItemBinding2;
import app.databinding.EmptyStateViewImpl;
import app.databinding.HistoryListBindingImpl;
import app.databinding.HistoryTitleBinding;
import app.databinding.ImageItemBinding;
import app.databinding.LandingBindingImpl;
import app.databinding.LandingFragmentBindingImpl;
import app.databinding.ListItemBindingImpl;
import app.databinding.MenuBindingImpl;
import app.databinding.MenuPopUpListBindingImpl;
import app.databinding.NotificationPermissionBindingImpl;
import databinding.NotificationPermissionDeltaBindingImpl;
import app.databinding.PasswordBinding;
import app.databinding.PdfViewerBinding;
import databinding.PoweredByWebFooterBindingImpl;
import app.databinding.SearchToolbarBindingImpl;
import app.databinding.SettingsBindingImpl;
import app.databinding.SettingsLandscapeBindingImpl;
import app.databinding.TextItemBindingImpl;
import app.databinding.ToolTipBindingImpl;
import app.databinding.TooltipTitleBindingImpl;
import app.databinding.UrlBarBinding;
import app.databinding.ZoomWidgetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each R.layout id to a local number from 1 to 43 that is used only as a case label in
   * getDataBinder. SparseIntArray.get returns 0 for a missing key, so 0 means the layout does not
   * belong to this mapper.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(42);

  static  {
    // Numbers run in alphabetical order of layout name up to 42, and fragment_landing_tab takes 43
    // after them. A number has no meaning beyond matching its switch case, so renumbering an entry
    // means changing its case label as well. An added layout also needs a tag key in
    // InnerLayoutIdLookup.
    layoutIds.put(R.layout.abrw_notification_permission_delta_fragment, 1);
    layoutIds.put(R.layout.abrw_notification_permission_fragment, 2);
    layoutIds.put(R.layout.activity_widget_bookmark_education, 3);
    layoutIds.put(R.layout.add_to_home_dialog, 4);
    layoutIds.put(R.layout.bookmark_activity, 5);
    layoutIds.put(R.layout.bookmark_edit_activity, 6);
    layoutIds.put(R.layout.bookmark_landing_grid_item, 7);
    layoutIds.put(R.layout.bookmark_list_view, 8);
    layoutIds.put(R.layout.bottom_menu_item, 9);
    layoutIds.put(R.layout.bottom_menu_quick_list, 10);
    layoutIds.put(R.layout.bottom_sheet_view, 11);
    layoutIds.put(R.layout.browser_activity, 12);
    layoutIds.put(R.layout.browser_activity_toolbar, 13);
    layoutIds.put(R.layout.browser_landing_fragment, 14);
    layoutIds.put(R.layout.certificate_dialog, 15);
    layoutIds.put(R.layout.custom_menu, 16);
    layoutIds.put(R.layout.custom_tabs_menu_row, 17);
    layoutIds.put(R.layout.dialog_password_prompt, 18);
    layoutIds.put(R.layout.download_activity, 19);
    layoutIds.put(R.layout.download_list_item, 20);
    layoutIds.put(R.layout.download_retention_banner, 21);
    layoutIds.put(R.layout.edit_landing_bookmark_activity, 22);
    layoutIds.put(R.layout.fragment_bookmark, 23);
    layoutIds.put(R.layout.fragment_bookmark_widget_education, 24);
    layoutIds.put(R.layout.fragment_browsing_data, 25);
    layoutIds.put(R.layout.fragment_cert_info, 26);
    layoutIds.put(R.layout.fragment_history_list, 27);
    layoutIds.put(R.layout.fragment_landing, 28);
    layoutIds.put(R.layout.hint_tooltip_layout, 29);
    layoutIds.put(R.layout.hint_widget_bookmark_layout, 30);
    layoutIds.put(R.layout.history_activity, 31);
    layoutIds.put(R.layout.history_date_seperator, 32);
    layoutIds.put(R.layout.history_item, 33);
    layoutIds.put(R.layout.list_item_pdf_image, 34);
    layoutIds.put(R.layout.matd_tablet_activity, 35);
    layoutIds.put(R.layout.menu_pop_up_list_view, 36);
    layoutIds.put(R.layout.pdf_find_in_page, 37);
    layoutIds.put(R.layout.pdf_viewer_activity, 38);
    layoutIds.put(R.layout.powered_by_web_footer, 39);
    layoutIds.put(R.layout.settings_headers, 40);
    layoutIds.put(R.layout.tab_fragment, 41);
    layoutIds.put(R.layout.text_zoom_widget, 42);
    layoutIds.put(R.layout.fragment_landing_tab, 43);
  }

  /**
   * Builds the binding for a single inflated root view. It returns null when layoutId is not
   * registered here, which is how this mapper reports that the layout belongs elsewhere. For a
   * registered layout the view's tag must equal one of the expected strings, or the call throws.
   * Example: R.layout.history_item gives 33, and a view tagged "layout/history_item_0" yields a
   * HistoryItemBinding2.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id from another module gives 0 here and skips straight to the null return.
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      Object tag = view.getTag();
      // Because the layout is known to be ours, a view with no tag is a hard error rather than a
      // null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals on the expected string, so a non-String tag or
      // another layout's tag falls through to an IllegalArgumentException that includes the
      // received tag. Binding class names do not always follow layout names; for example,
      // bookmark_landing_grid_item builds ImageItemBinding and tab_fragment builds
      // FrameLayoutBindingImpl.
      switch(id) {
        case  1: {
          if ("layout/abrw_notification_permission_delta_fragment_0".equals(tag)) {
            return new NotificationPermissionDeltaBindingImpl(component, view);
          }
          // The message names the layout and echoes the received tag, which shows when a view was
          // inflated from a different layout than layoutId claims.
          throw new IllegalArgumentException("The tag for abrw_notification_permission_delta_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/abrw_notification_permission_fragment_0".equals(tag)) {
            return new NotificationPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for abrw_notification_permission_fragment is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_widget_bookmark_education_0".equals(tag)) {
            return new EducationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget_bookmark_education is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/add_to_home_dialog_0".equals(tag)) {
            return new AddToHomeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_to_home_dialog is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/bookmark_activity_0".equals(tag)) {
            return new BookmarkActivityBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_activity is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/bookmark_edit_activity_0".equals(tag)) {
            return new BookmarkEditActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_edit_activity is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/bookmark_landing_grid_item_0".equals(tag)) {
            return new ImageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_landing_grid_item is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/bookmark_list_view_0".equals(tag)) {
            return new ListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_list_view is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/bottom_menu_item_0".equals(tag)) {
            return new BottomMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_menu_item is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/bottom_menu_quick_list_0".equals(tag)) {
            return new BottomMenuQuickBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_menu_quick_list is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/bottom_sheet_view_0".equals(tag)) {
            return new BottomSheetListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_view is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/browser_activity_0".equals(tag)) {
            return new BrowserActivityBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_activity is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/browser_activity_toolbar_0".equals(tag)) {
            return new UrlBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_activity_toolbar is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/browser_landing_fragment_0".equals(tag)) {
            return new BrowserLandingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_landing_fragment is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/certificate_dialog_0".equals(tag)) {
            return new CertificateDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for certificate_dialog is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/custom_menu_0".equals(tag)) {
            return new MenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_menu is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/custom_tabs_menu_row_0".equals(tag)) {
            return new CustomTabsMenuRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_menu_row is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/dialog_password_prompt_0".equals(tag)) {
            return new PasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_password_prompt is invalid. Received: " + tag);
        }
        // download_activity has two variants that share one resource id, so only the tag tells
        // them apart. The default folder tag gives DownloadActivityBindingImpl, and the sw600dp
        // tag, for screens at least 600dp wide, gives DownloadListBinding.
        case  19: {
          if ("layout/download_activity_0".equals(tag)) {
            return new DownloadActivityBindingImpl(component, view);
          }
          // The two strings can never both match, so the order of these two tests does not change
          // the result.
          if ("layout-sw600dp/download_activity_0".equals(tag)) {
            return new DownloadListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for download_activity is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/download_list_item_0".equals(tag)) {
            return new DownloadItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for download_list_item is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/download_retention_banner_0".equals(tag)) {
            return new TextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_retention_banner is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/edit_landing_bookmark_activity_0".equals(tag)) {
            return new LandingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_landing_bookmark_activity is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_bookmark_0".equals(tag)) {
            return new BookmarkListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookmark is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_bookmark_widget_education_0".equals(tag)) {
            return new MelveTiaEducationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bookmark_widget_education is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_browsing_data_0".equals(tag)) {
            return new ClearDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_browsing_data is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/fragment_cert_info_0".equals(tag)) {
            return new CertInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cert_info is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/fragment_history_list_0".equals(tag)) {
            return new HistoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_list is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_landing_0".equals(tag)) {
            return new LandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_landing is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/hint_tooltip_layout_0".equals(tag)) {
            return new TooltipTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hint_tooltip_layout is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/hint_widget_bookmark_layout_0".equals(tag)) {
            return new ToolTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hint_widget_bookmark_layout is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/history_activity_0".equals(tag)) {
            return new HistoryActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_activity is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/history_date_seperator_0".equals(tag)) {
            return new HistoryTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for history_date_seperator is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/history_item_0".equals(tag)) {
            return new HistoryItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for history_item is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/list_item_pdf_image_0".equals(tag)) {
            return new HighlightImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_pdf_image is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/matd_tablet_activity_0".equals(tag)) {
            return new BrowserActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for matd_tablet_activity is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/menu_pop_up_list_view_0".equals(tag)) {
            return new MenuPopUpListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_pop_up_list_view is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/pdf_find_in_page_0".equals(tag)) {
            return new SearchToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pdf_find_in_page is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/pdf_viewer_activity_0".equals(tag)) {
            return new PdfViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pdf_viewer_activity is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/powered_by_web_footer_0".equals(tag)) {
            return new PoweredByWebFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for powered_by_web_footer is invalid. Received: " + tag);
        }
        // Uses the same two-variant scheme as download_activity: settings_headers resolves to
        // SettingsBindingImpl, or to SettingsLandscapeBindingImpl for the sw600dp tag.
        case  40: {
          if ("layout/settings_headers_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          if ("layout-sw600dp/settings_headers_0".equals(tag)) {
            return new SettingsLandscapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_headers is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/tab_fragment_0".equals(tag)) {
            return new FrameLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_fragment is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/text_zoom_widget_0".equals(tag)) {
            return new ZoomWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for text_zoom_widget is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/fragment_landing_tab_0".equals(tag)) {
            return new EmptyStateViewImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_landing_tab is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only for layouts absent from layoutIds, since every registered number has a
    // case that either returns or throws.
    return null;
  }

  /**
   * Overload for bindings that span several root views, as with merge-rooted layouts. Every path
   * here returns null: for a null or empty array, for an unknown layout, and for a registered
   * layout once its tag check passes.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check comes before the table lookup so that views[0] below never indexes an empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // Only the first view's tag is inspected; a missing tag throws, as in the single-view
      // overload.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to a resource layout id, where null and unknown tags both
   * give 0. Example: "layout-sw600dp/settings_headers_0" gives R.layout.settings_headers, which
   * layoutIds then turns into 40.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key makes HashMap.get return null, which becomes 0 here instead of failing on
    // unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR field id into its bindable property name through InnerBrLookup. For example, 27
   * gives "viewModel" and 0 gives "_all", while an id in a gap, such as 11, has no entry.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Ids not listed return null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Lists the mappers of the modules this one builds on: the base adapters library mapper plus
   * five application modules. A fresh instance of each is created on every call. The raw List and
   * ArrayList types leave the elements typed only as Object.
   */
  @Override
  public List collectDependencies() {
    ArrayList result = new ArrayList(6);
    // The library's base adapters mapper comes first; the remaining entries are the other modules'
    // own generated mappers.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanrilor.core.DataBinderMapperImpl());
    result.add(new com.lanrilor.privacy.DataBinderMapperImpl());
    result.add(new com.lanrilor.visionux.core.DataBinderMapperImpl());
    result.add(new com.vmware.appsupportkit.DataBinderMapperImpl());
    result.add(new com.ws1.wha.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table of BR ids to property names. The keys are not contiguous (0, 10, 12, 19 and so on), and
   * SparseArray.get returns null for any key not put here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0, "_all", is the binding id the data binding library uses to mean that every property
      // changed.
      sKeys.put(0, "_all");
      sKeys.put(10, "enabled");
      sKeys.put(12, "item");
      sKeys.put(19, "scaleType");
      sKeys.put(20, "scope");
      sKeys.put(21, "secondary");
      sKeys.put(23, "state");
      sKeys.put(24, "statusModel");
      sKeys.put(25, "text");
      sKeys.put(27, "viewModel");
      sKeys.put(28, "visible");
    }
  }

  /**
   * Tag-to-layout-id table for getLayoutId. It is filled once, when this holder class is first
   * touched, so the map is built only if a tag lookup happens. It holds 45 keys for 43 layouts
   * because download_activity and settings_headers each have a default tag and an sw600dp tag that
   * map to the same resource id.
   */
  private abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(44);

    static {
      sKeys.put("layout/abrw_notification_permission_delta_fragment_0", R.layout.abrw_notification_permission_delta_fragment);
      sKeys.put("layout/abrw_notification_permission_fragment_0", R.layout.abrw_notification_permission_fragment);
      sKeys.put("layout/activity_widget_bookmark_education_0", R.layout.activity_widget_bookmark_education);
      sKeys.put("layout/add_to_home_dialog_0", R.layout.add_to_home_dialog);
      sKeys.put("layout/bookmark_activity_0", R.layout.bookmark_activity);
      sKeys.put("layout/bookmark_edit_activity_0", R.layout.bookmark_edit_activity);
      sKeys.put("layout/bookmark_landing_grid_item_0", R.layout.bookmark_landing_grid_item);
      sKeys.put("layout/bookmark_list_view_0", R.layout.bookmark_list_view);
      sKeys.put("layout/bottom_menu_item_0", R.layout.bottom_menu_item);
      sKeys.put("layout/bottom_menu_quick_list_0", R.layout.bottom_menu_quick_list);
      sKeys.put("layout/bottom_sheet_view_0", R.layout.bottom_sheet_view);
      sKeys.put("layout/browser_activity_0", R.layout.browser_activity);
      sKeys.put("layout/browser_activity_toolbar_0", R.layout.browser_activity_toolbar);
      sKeys.put("layout/browser_landing_fragment_0", R.layout.browser_landing_fragment);
      sKeys.put("layout/certificate_dialog_0", R.layout.certificate_dialog);
      sKeys.put("layout/custom_menu_0", R.layout.custom_menu);
      sKeys.put("layout/custom_tabs_menu_row_0", R.layout.custom_tabs_menu_row);
      sKeys.put("layout/dialog_password_prompt_0", R.layout.dialog_password_prompt);
      sKeys.put("layout/download_activity_0", R.layout.download_activity);
      // This second key points at the same resource id as the line above. layoutIds has a single
      // entry for that id, and getDataBinder tells the two apart by tag.
      sKeys.put("layout-sw600dp/download_activity_0", R.layout.download_activity);
      sKeys.put("layout/download_list_item_0", R.layout.download_list_item);
      sKeys.put("layout/download_retention_banner_0", R.layout.download_retention_banner);
      sKeys.put("layout/edit_landing_bookmark_activity_0", R.layout.edit_landing_bookmark_activity);
      sKeys.put("layout/fragment_bookmark_0", R.layout.fragment_bookmark);
      sKeys.put("layout/fragment_bookmark_widget_education_0", R.layout.fragment_bookmark_widget_education);
      sKeys.put("layout/fragment_browsing_data_0", R.layout.fragment_browsing_data);
      sKeys.put("layout/fragment_cert_info_0", R.layout.fragment_cert_info);
      sKeys.put("layout/fragment_history_list_0", R.layout.fragment_history_list);
      // This key sits in alphabetical order here but is numbered last in layoutIds; order has no
      // effect in a HashMap.
      sKeys.put("layout/fragment_landing_tab_0", R.layout.fragment_landing_tab);
      sKeys.put("layout/fragment_landing_0", R.layout.fragment_landing);
      sKeys.put("layout/hint_tooltip_layout_0", R.layout.hint_tooltip_layout);
      sKeys.put("layout/hint_widget_bookmark_layout_0", R.layout.hint_widget_bookmark_layout);
      sKeys.put("layout/history_activity_0", R.layout.history_activity);
      sKeys.put("layout/history_date_seperator_0", R.layout.history_date_seperator);
      sKeys.put("layout/history_item_0", R.layout.history_item);
      sKeys.put("layout/list_item_pdf_image_0", R.layout.list_item_pdf_image);
      sKeys.put("layout/matd_tablet_activity_0", R.layout.matd_tablet_activity);
      sKeys.put("layout/menu_pop_up_list_view_0", R.layout.menu_pop_up_list_view);
      sKeys.put("layout/pdf_find_in_page_0", R.layout.pdf_find_in_page);
      sKeys.put("layout/pdf_viewer_activity_0", R.layout.pdf_viewer_activity);
      sKeys.put("layout/powered_by_web_footer_0", R.layout.powered_by_web_footer);
      sKeys.put("layout/settings_headers_0", R.layout.settings_headers);
      sKeys.put("layout-sw600dp/settings_headers_0", R.layout.settings_headers);
      sKeys.put("layout/tab_fragment_0", R.layout.tab_fragment);
      sKeys.put("layout/text_zoom_widget_0", R.layout.text_zoom_widget);
    }
  }
}
