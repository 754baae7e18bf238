/*
 * DiffUtil callback for browser tab entries: equals() decides whether two entries are the same
 * item, and matching title and URL decide whether the shown contents are unchanged.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.bookmarks2.BrowserEntry;

import kotlin.jvm.internal.Intrinsics;

public final class TabDiffCallback
  extends DiffUtil.ItemCallback<BrowserEntry>
{
  @Override
  public boolean areItemsTheSame(BrowserEntry oldItem, BrowserEntry newItem)
  {
    return isSameItem(oldItem, newItem);
  }
  
  @Override
  public boolean areContentsTheSame(BrowserEntry oldItem, BrowserEntry newItem)
  {
    return isSameContent(oldItem, newItem);
  }
  
  public boolean isSameItem(BrowserEntry oldItem, BrowserEntry newItem)
  {
    return Intrinsics.areEqual(oldItem, newItem);
  }
  
  public boolean isSameContent(BrowserEntry oldItem, BrowserEntry newItem)
  {
    // The comparisons are null-aware: a null title equals only another null title, and the same
    // holds for the URL.
    return (Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle())) && (Intrinsics.areEqual(oldItem.getUrl(), newItem.getUrl()));
  }
}
