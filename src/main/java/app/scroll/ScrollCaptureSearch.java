/*
 * Searches a semantics tree for scroll capture candidates. collectCandidates walks the tree with
 * an explicit stack and skips filtered or disabled nodes and nodes with empty window bounds. Each
 * candidate goes to a callback before the search recurses into it one level deeper. Other nodes
 * only push their children, so their descendants keep the same depth.
 */
package app.scroll;

import androidx.appcompat.app.s_2;
import androidx.compose.ui.platform.l2_2;

import collection.NodeStack;

import errors.InlineChecks;

import functions.Function1;
import functions.Function2;

import geometry.BoundsRounding;
import geometry.IntBounds;

import java.util.List;

import kotlin.KotlinNothingValueException;

import layout.LayoutBounds;
import layout.LayoutCoordinates;

import semantics.SemanticsActions;
import semantics.SemanticsConfigs;
import semantics.SemanticsNode;
import semantics.SemanticsProperties;

public abstract class ScrollCaptureSearch {
    private static final boolean hasScrollableAncestor(SemanticsNode node) {
        getSemanticsRoot(node);
        s_2.a(SemanticsConfigs.getOrNull(node.getConfig(), SemanticsProperties.Keys.getScrollAxisRange()));
        return false;
    }

    private static final List getChildren(SemanticsNode node) {
        return node.getChildren(false, false, false);
    }

    public static final Function2 getSemanticsRoot(SemanticsNode node) {
        // Returns the scroll-by-offset action from the node's config, or null when the node has
        // none.
        return (Function2) SemanticsConfigs.getOrNull(node.getConfig(), SemanticsActions.Keys.getScrollByOffset());
    }

    static final void collectCandidates(SemanticsNode node, int depth, Function1 onCandidate) {
        // Starts with room for 16 nodes. Taking from the end makes the walk depth-first and visits
        // siblings in reverse list order.
        NodeStack nodeStack = new NodeStack(new SemanticsNode[16], 0);
        nodeStack.addAll(nodeStack.getSize(), getChildren(node));
        while (nodeStack.isNotEmpty()) {
            SemanticsNode child = (SemanticsNode) nodeStack.removeAt(nodeStack.getSize() - 1);
            // A skipped node is dropped together with its whole subtree, since its children are
            // never pushed.
            if (!l2_2.g(child) || child.getConfig().contains(SemanticsProperties.Keys.getDisabled())) {
                continue;
            }
            androidx.compose.ui.node.l_2 coordinator = child.findCoordinator();
            if (coordinator == null) {
                // A node without a coordinator ends the whole search with IllegalStateException.
                InlineChecks.throwIllegalState("Expected semantics node to have a coordinator.");
                throw new KotlinNothingValueException();
            }
            LayoutCoordinates coordinates = coordinator.f1();
            IntBounds bounds = BoundsRounding.round(LayoutBounds.boundsInWindow(coordinates));
            // Zero-area bounds skip the node and everything below it.
            if (!bounds.isEmpty()) {
                if (hasScrollableAncestor(child)) {
                    int childDepth = depth + 1;
                    onCandidate.invoke(new ScrollCaptureCandidate(child, childDepth, bounds, coordinates));
                    // The recursive call covers the candidate's subtree, so its children are not
                    // pushed onto this stack.
                    collectCandidates(child, childDepth, onCandidate);
                } else {
                    nodeStack.addAll(nodeStack.getSize(), getChildren(child));
                }
            }
        }
    }

    // Uses a depth of 0 when bit 2 of the mask marks the depth as defaulted.
    static void collectCandidatesWithDefaults(SemanticsNode node, int depth, Function1 onCandidate, int mask, Object marker) {
        // Other mask bits and the marker are ignored; for example, mask 3 with depth 5 searches
        // from depth 0.
        collectCandidates(node, (mask & 2) != 0 ? 0 : depth, onCandidate);
    }
}
