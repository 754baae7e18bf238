/*
 * Provides one shared drawer that only forwards to the scope's own content drawing and adds
 * nothing.
 */
package app.compose.input;

import drawing.ContentDrawScope;

final class DrawContentOnly implements ContentDrawer {
    public static final DrawContentOnly INSTANCE = new DrawContentOnly();

    private DrawContentOnly() {
    }

    @Override
    public void drawContent(ContentDrawScope scope) {
        scope.drawContent();
    }

}
