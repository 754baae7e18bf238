/*
 * Supplies the AnchorHostListener that receives anchor events.
 */
package app.anchor.events;

public interface AnchorHostProvider {
    AnchorHostListener getHostListener();
}
