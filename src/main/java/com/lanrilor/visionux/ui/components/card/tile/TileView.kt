/*
 * A LinearLayout wrapping a single list-item binding with the tile background, so one
 * StatusViewModel can be shown outside a RecyclerView.
 */
package com.lanrilor.visionux.ui.components.card.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.res.ids.DrawableIds
import app.ui.binding.ListItemBinding
import ui.spacing.StatusViewModel

class TileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    lateinit var binding: ListItemBinding

    init {
        initView()
    }


    private fun initView() {
        binding = ListItemBinding.inflate(LayoutInflater.from(context))
        binding.root.setBackgroundResource(DrawableIds.tileBackground)
        addView(binding.root)
    }

    fun setViewModel(model: StatusViewModel)
    {
        binding.setStatusModel(model)
        // Applies the model at once rather than on the next frame.
        binding.executePendingBindings()
    }

}
