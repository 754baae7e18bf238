/*
 * A LinearLayout that hosts a RecyclerView grid of short cards. The latest list is kept in data,
 * and each attach builds a fresh ShortCardAdapter from it, with a column count read from an
 * integer resource.
 */
package com.lanrilor.visionux.ui.components.card.shortcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import app.res.ids.LayoutIds
import app.res.ids.ViewIds
import app.ui.binding.RecyclerBinding
import torbetra.CardModel
import torbetra.ShortCardAdapter

open class TorbeTraContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {
    private lateinit var binding: RecyclerBinding
    open var adapter: ShortCardAdapter? = null
    /**
     * Kept so that every attach can rebuild the adapter from the latest list.
     */
    open var data: List<CardModel> = ArrayList()
    init {
        initBinding()
    }
    private fun initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.torbeTraContainer, this, true)
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The adapter is rebuilt from the stored list on each attach. Until the first attach it is
        // null, so setTorbeTraData only stores the list.
        adapter = ShortCardAdapter(data)
        // The span count comes from a resource, so it can differ per device configuration.
        binding.recyclerView.layoutManager = GridLayoutManager(context, context.resources.getInteger(ViewIds.shortCardColumnCount))
        binding.recyclerView.adapter = adapter
    }
    open fun setTorbeTraData(models: List<CardModel>) {
        data = models
        // Once attached, the new list also goes to the live adapter, and a later attach replaces
        // that adapter with one built from the same list.
        adapter?.updateData(data)
    }
}
