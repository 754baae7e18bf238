/*
 * Two-step callback: FeatureAdapter's run may decline a toggle and call cancel to undo it.
 */
package feature;

public interface RevertCallback {

    void run();

    void cancel();
}
