package app.menu;

public abstract class MenuIconProvider
{
  /**
   * The menu row type of the entry: DefaultMenuIconProvider, the quick icon row, returns 0.
   */
  public abstract int getViewType();
}
