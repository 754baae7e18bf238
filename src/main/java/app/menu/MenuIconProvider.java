package app.menu;

public abstract class MenuIconProvider
{
  /**
   * Each subclass supplies one icon resource id; DefaultMenuIconProvider returns 0.
   */
  public abstract int getIconResId();
}
