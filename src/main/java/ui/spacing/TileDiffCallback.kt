package ui.spacing

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs a tile list against its replacement in adapter positions: with the header row visible,
 * position 0 is the header on both sides and the tiles follow it.
 */
class TileDiffCallback(
    headerVisible: Boolean,
    private val oldTiles: List<StatusViewModel>,
    private val newTiles: List<StatusViewModel>,
) : DiffUtil.Callback() {
    private val headerRows = if (headerVisible) 1 else 0

    override fun getOldListSize(): Int = oldTiles.size + headerRows

    override fun getNewListSize(): Int = newTiles.size + headerRows

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (oldItemPosition < headerRows || newItemPosition < headerRows) {
            oldItemPosition == newItemPosition
        } else {
            oldTiles[oldItemPosition - headerRows] === newTiles[newItemPosition - headerRows]
        }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (oldItemPosition < headerRows || newItemPosition < headerRows) {
            true
        } else {
            oldTiles[oldItemPosition - headerRows] == newTiles[newItemPosition - headerRows]
        }
}
