/*
 * Singleton MenuIconProvider for menu row type 0. It holds a fixed list of four drawable ids:
 * bookmark, clock, downloads and settings gear.
 */
package app.menu;

import com.ws1.wha.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DefaultMenuIconProvider
        extends MenuIconProvider
{
  public static final DefaultMenuIconProvider INSTANCE;
  private static final List<Integer> ICON_RES_IDS;
  
  static
  {
    // The instance and the list are each built once in the static initializer, and the private
    // constructor keeps other code from creating more instances.
    DefaultMenuIconProvider instance = new DefaultMenuIconProvider();
    INSTANCE = instance;
    
    ICON_RES_IDS = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.drawable.ic_action_bookmark), Integer.valueOf(R.drawable.ic_time_clock), Integer.valueOf(R.drawable.ic_communication_downloads), Integer.valueOf(R.drawable.ic_navigation_settings_gear)});
  }
  
  private DefaultMenuIconProvider() {}
  
  @Override
  public int getViewType()
  {
    return 0;
  }
}
