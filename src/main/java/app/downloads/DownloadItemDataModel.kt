/*
 * Display state for one row of the downloads list; the selection, boxerAvailable and animation
 * flags default to false.
 */
package app.downloads

data class DownloadItemDataModel(
    var fileIcon: Int,
    var fileName: String,
    var progress: Int,
    var detail: String,
    var selectionMode: Boolean = false,
    var selected: Boolean = false,
    var boxerAvailable: Boolean = false,
    var animateBackground: Boolean = false
)
