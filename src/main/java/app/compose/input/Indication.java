/*
 * Gives a default way to get a content drawer during composition. The lookup is wrapped in a
 * replace group with optional tracing, and the draw-content-only singleton is always returned.
 */
package app.compose.input;

import interaction.InteractionSource;

import runtime.ComposeTracing;
import runtime.Composer;

public interface Indication {

    default ContentDrawer rememberUpdatedInstance(InteractionSource interactionSource, Composer composer, int i) {
        // The group opened here must be closed by endReplaceGroup before returning, so the
        // composer's groups stay balanced.
        composer.startReplaceGroup(1257603829);
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventStart(1257603829, i, -1, "androidx.compose.foundation.Indication.rememberUpdatedInstance (Indication.kt:75)");
        }
        DrawContentOnly drawContentOnly = DrawContentOnly.INSTANCE;
        if (ComposeTracing.isTraceInProgress()) {
            ComposeTracing.traceEventEnd();
        }
        composer.endReplaceGroup();
        return drawContentOnly;
    }
}
