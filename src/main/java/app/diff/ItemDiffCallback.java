/*
 * DiffUtil callback for bookmark rows. areItemsTheSame counts two bookmarks as the same entry when
 * their URL and bookmark name both match. areContentsTheSame requires full equals() equality, so
 * any other field that differs marks the row as changed.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.bookmarks2.BookmarkDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDiffCallback
  extends DiffUtil.ItemCallback<BookmarkDataModel>
{
  @Override
  public boolean areContentsTheSame(BookmarkDataModel oldItem, BookmarkDataModel newItem)
  {
    return isSameItem(oldItem, newItem);
  }
  
  @Override
  public boolean areItemsTheSame(BookmarkDataModel oldItem, BookmarkDataModel newItem)
  {
    return isSameContent(oldItem, newItem);
  }
  
  public boolean isSameItem(BookmarkDataModel oldItem, BookmarkDataModel newItem)
  {
    return Intrinsics.areEqual(oldItem, newItem);
  }
  
  public boolean isSameContent(BookmarkDataModel oldItem, BookmarkDataModel newItem)
  {
    // Intrinsics.areEqual is null-aware, so two null URLs or two null names compare equal.
    return (Intrinsics.areEqual(oldItem.getUrl(), newItem.getUrl())) && (Intrinsics.areEqual(oldItem.getBookmarkName(), newItem.getBookmarkName()));
  }
}
