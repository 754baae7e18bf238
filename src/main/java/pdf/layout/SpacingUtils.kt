package pdf.layout

import androidx.appcompat.app.s_2
import k3.j_2
import k3.m_2
import k3.p_2
import q2.g_2
import q2.h_2
import z4.t_2
import kotlin.math.abs

/**
 * Describes the children of a group node as a single row or a single column,
 * depending on how far apart they are horizontally and vertically.
 */
object SpacingUtils {

    /**
     * Sets the group layout of a group node.
     *
     * Collects the children carrying the grouped property and sets the layout to one row
     * when they are spread horizontally, or to one column otherwise.
     *
     * @param node The group node to apply layout to
     * @param layout The target that receives the layout
     */
    fun applyGroupLayout(node: m_2, layout: t_2) {
        s_2.a(j_2.a(node.n(), p_2.a_5.a()))

        // Only a group node gets a layout
        if (j_2.a(node.n(), p_2.a_5.w()) == null) {
            return
        }

        // Collect the children that carry the grouped property
        val traversalGroups = node.t().filter { it.n().k(p_2.a_5.x()) }

        // With no grouped children the layout is left untouched.
        if (traversalGroups.isEmpty()) {
            return
        }

        // Determine if children are side-by-side or stacked
        val hasTightGrouping = isTightlyGrouped(traversalGroups)

        // Set the layout based on child arrangement
        val groupLayout = t_2.e_2.b(
            if (hasTightGrouping) 1 else traversalGroups.size,
            if (hasTightGrouping) traversalGroups.size else 1,
            false,
            0
        )

        // Three grouped children spread horizontally give 1 and 3 as the first two arguments;
        // stacked children give 3 and 1.
        layout.l0(groupLayout)
    }

    /**
     * Sets the nested layout of a child inside a group node.
     *
     * The starting row or column is the number of grouped siblings placed before this node;
     * whether it is a row or a column follows the arrangement of all grouped siblings.
     *
     * @param node The child node to apply layout to
     * @param layout The target that receives the layout
     */
    fun applyNestedGroupLayout(node: m_2, layout: t_2) {
        s_2.a(j_2.a(node.n(), p_2.a_5.b()))

        // The parent has to be a group node
        val parent = node.r()
        if (parent == null || j_2.a(parent.n(), p_2.a_5.w()) == null) {
            return
        }

        s_2.a(j_2.a(parent.n(), p_2.a_5.a()))

        // Check if this node carries the grouped property
        if (!node.n().k(p_2.a_5.x())) {
            return
        }

        // Count how many grouped siblings are placed before this one
        val traversalGroupSiblings = parent.t().filter { it.n().k(p_2.a_5.x()) }

        // Counts only siblings with a strictly smaller m0(), so siblings with equal values share a
        // position. For m0() values 2, 5 and 9, the node at 5 gets position 1.
        val position = traversalGroupSiblings.count {
            // Compare placement order to determine natural position order
            it.q().m0() < node.q().m0()
        }

        if (traversalGroupSiblings.isEmpty()) {
            return
        }

        // A single grouped sibling counts as a row.
        val isTightlyGrouped = isTightlyGrouped(traversalGroupSiblings)

        // Determine row/column start and span
        val nestedLayout = t_2.f_2.a(
            if (isTightlyGrouped) 0 else position,
            1,
            if (isTightlyGrouped) position else 0,
            1,
            false,
            node.n().p(p_2.a_5.x()) { false }
        ) ?: return // Don't crash if creation fails

        layout.m0(nestedLayout)
    }

    /**
     * Determines if children are arranged in a row, from the summed distances between neighbours.
     * Handles zero and one child gracefully by returning true (default row layout).
     */
    private fun isTightlyGrouped(traversalGroups: List<m_2>): Boolean {
        // With fewer than two children zipWithNext yields an empty list and reduce would throw, so
        // zero or one child is treated as a row.
        if (traversalGroups.size < 2) return true // Default to row layout for 0 or 1 items

        // Sums the absolute per-pair differences for consecutive children in list order, with no
        // sorting first. Component sums of 20 (g_2.m) and 3 (g_2.n) give true; equal sums give
        // false.
        val deltaX = traversalGroups.zipWithNext()
            .map { (first, second) ->
                h_2.a(
                    abs(g_2.m(first.i().d()) - g_2.m(second.i().d())),
                    abs(g_2.n(first.i().d()) - g_2.n(second.i().d()))
                )
            }
            .reduce { acc, packedOffset ->
                g_2.r(acc, packedOffset)
            }

        // If horizontal movement is greater than vertical, it's a row layout
        return g_2.m(deltaX) > g_2.n(deltaX)
    }
}
