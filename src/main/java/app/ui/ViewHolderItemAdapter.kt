package app.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of an [app.adapter.ItemAdapter]: the item makes its own view holder and fills it.
 */
interface ViewHolderItemAdapter {
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    fun bindViewHolder(holder: RecyclerView.ViewHolder)
}
