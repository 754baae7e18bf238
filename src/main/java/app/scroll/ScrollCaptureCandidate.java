/*
 * Immutable record of one scroll capture candidate found by the semantics search. It holds the
 * node, how deeply it is nested among other candidates, its bounds in window coordinates rounded
 * to whole pixels, and its layout coordinates.
 */
package app.scroll;

import geometry.IntBounds;

import layout.LayoutCoordinates;

import semantics.SemanticsNode;

final class ScrollCaptureCandidate {
    private final LayoutCoordinates coordinates;
    /**
     * Set to one more than the depth passed to the search, and grows by one for each candidate
     * nested inside another.
     */
    private final int depth;
    private final SemanticsNode node;
    private final IntBounds viewportBounds;

    public ScrollCaptureCandidate(SemanticsNode node, int depth, IntBounds viewportBounds, LayoutCoordinates coordinates) {
        this.node = node;
        this.depth = depth;
        this.viewportBounds = viewportBounds;
        this.coordinates = coordinates;
    }

    public final LayoutCoordinates getCoordinates() {
        return this.coordinates;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final SemanticsNode getNode() {
        return this.node;
    }

    public final IntBounds getViewportBounds() {
        return this.viewportBounds;
    }

    public String toString() {
        return "ScrollCaptureCandidate(node=" + this.node + ", depth=" + this.depth + ", viewportBoundsInWindow=" + this.viewportBounds + ", coordinates=" + this.coordinates + ')';
    }
}
