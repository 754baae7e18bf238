/*
 * Tells DiffUtil how to compare download rows. Two models are the same item when their file names
 * match. They are unchanged when progress, icon, selection mode, selected flag and background
 * animation all match.
 */
package app.downloads;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDiffCallback extends DiffUtil.ItemCallback<DownloadItemDataModel> {

    @Override
    public boolean areItemsTheSame(DownloadItemDataModel obj, DownloadItemDataModel obj2) {
        return sameId(obj, obj2);
    }

    @Override
    public boolean areContentsTheSame(DownloadItemDataModel obj, DownloadItemDataModel obj2) {
        return sameContent(obj, obj2);
    }

    public boolean sameId(DownloadItemDataModel DownloadItemDataModel, DownloadItemDataModel DownloadItemDataModel2) {
        // Intrinsics.areEqual accepts nulls, so two null file names count as the same item, and
        // two rows sharing one file name are treated as one item.
        return Intrinsics.areEqual(DownloadItemDataModel.getFileName(), DownloadItemDataModel2.getFileName());
    }

    public boolean sameContent(DownloadItemDataModel DownloadItemDataModel, DownloadItemDataModel DownloadItemDataModel2) {
        // Only these five fields decide whether a row is rebound; a change in any other field
        // leaves the row as it was drawn.
        return DownloadItemDataModel.getProgress() == DownloadItemDataModel2.getProgress() &&
                DownloadItemDataModel.getFileIcon() == DownloadItemDataModel2.getFileIcon() &&
                DownloadItemDataModel.getSelectionMode() == DownloadItemDataModel2.getSelectionMode() &&
                DownloadItemDataModel.getSelected() == DownloadItemDataModel2.getSelected() &&
                DownloadItemDataModel.getAnimateBackground() == DownloadItemDataModel2.getAnimateBackground();
    }
}
