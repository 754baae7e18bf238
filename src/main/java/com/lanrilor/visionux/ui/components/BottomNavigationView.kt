/*
 * Extends Material's bottom navigation bar so checked items use a tint from DisplayUtils, or a
 * default colour resource when that lookup returns -1. Each constructor resolves this tint first.
 * The constructors that take attributes then let readAttributes override the tint and the
 * singleTone flag from XML. Last, applyItemColors builds two-state colour lists and clears the
 * padding on each item's large label. applyItemColors reads selectedTintColor and singleTone only
 * when it runs, so later changes need another call.
 */
package com.lanrilor.visionux.ui.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import display.DisplayUtils
import ids.ResIds
import app.res.ids.AttrIds
import res.ColorIds

class BottomNavigationView : com.google.android.material.bottomnavigation.BottomNavigationView {
    var style = 0
    var singleTone = false

    var selectedTintColor: Int
    /**
     * Checked items get selectedTintColor, and every other state gets the unchecked icon colour.
     * The empty state set must come last, because ColorStateList uses the first entry whose states
     * all match.
     */
    fun buildCheckedTintList(): ColorStateList { return ColorStateList(arrayOf(
        intArrayOf(android.R.attr.state_checked), intArrayOf()),

    intArrayOf(selectedTintColor, ContextCompat.getColor(context, ColorIds.uncheckedIconColor))
    )
    }

    fun buildDefaultTintList(): ColorStateList {
        return ColorStateList(arrayOf(
            intArrayOf(android.R.attr.state_checked), intArrayOf()),

            intArrayOf(selectedTintColor, ContextCompat.getColor(context, ColorIds.uncheckedTextColor))
        )
    }

    fun applyItemColors() {
        setItemTextColor(buildDefaultTintList())
        // When singleTone is false, the icon tint list is null, so icons keep their own drawable
        // colours.
        setItemIconTintList(if (singleTone) buildCheckedTintList() else null)

        val bottomNavigationViewMenu = getChildAt(0) as BottomNavigationMenuView

        for (i in 0 until bottomNavigationViewMenu.childCount) {
            val largeLabel = (bottomNavigationViewMenu.getChildAt(i) as BottomNavigationItemView?)
                ?.findViewById<TextView>(ResIds.largeLabel)

            largeLabel?.setPadding(0, 0, 0, 0)
        }
    }

    constructor(context: Context) : super(context) {
        selectedTintColor = DisplayUtils.getTintColor(context)

        if (selectedTintColor == -1) {
            selectedTintColor = ContextCompat.getColor(context, ColorIds.defaultSelectedTint)
        }

        applyItemColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        selectedTintColor = DisplayUtils.getTintColor(context)

        if (selectedTintColor == -1) {
            selectedTintColor = ContextCompat.getColor(context, ColorIds.defaultSelectedTint)
        }
        readAttributes(attrs)
        applyItemColors()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        selectedTintColor = DisplayUtils.getTintColor(context)

        if (selectedTintColor == -1) {
            selectedTintColor = ContextCompat.getColor(context, ColorIds.defaultSelectedTint)
        }
        readAttributes(attrs)
        applyItemColors()
    }

    fun readTintColor(attrs: AttributeSet): Int {
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(AttrIds.tintColor))
        // The tint already resolved in the constructor is the fallback, so the XML value wins only
        // when the attribute is set.
        val color = typedArray.getColor(0, selectedTintColor)
        typedArray.recycle()
        return color
    }

    fun readAttributes(attrs: AttributeSet?) {
        attrs ?: return
        style = attrs.styleAttribute
        // The flag is looked up in the res-auto namespace by the entry name of AttrIds.singleTone,
        // and it defaults to false.
        singleTone = attrs.getAttributeBooleanValue(
            "http://schemas.android.com/apk/res-auto",
            context.resources.getResourceEntryName(AttrIds.singleTone),
            false
        )
        selectedTintColor = readTintColor(attrs)
    }
}
