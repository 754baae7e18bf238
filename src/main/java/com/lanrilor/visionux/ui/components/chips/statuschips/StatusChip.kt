/*
 * Wraps an inflated header-item data binding in a LinearLayout so that a HeaderViewModel can be
 * shown as a chip. Every constructor inflates the binding and attaches it to this layout. As a
 * result, statusChipBinding is set before setViewModel can be called.
 */
package com.lanrilor.visionux.ui.components.chips.statuschips

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.ItemHeaderBinding
import app.ui.viewmodel.HeaderViewModel

open class StatusChip : LinearLayout {
    lateinit var statusChipBinding: ItemHeaderBinding
    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateBinding()
    }

    private fun inflateBinding() {
        statusChipBinding = ItemHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setViewModel(model: HeaderViewModel) {
        statusChipBinding.setHeaderModel(model)
        // Pushes the model's values into the views now rather than on the next frame.
        statusChipBinding.executePendingBindings()
    }
}
