/*
 * Defines one callback that draws a node's content into a given scope.
 */
package app.compose.input;

import drawing.ContentDrawScope;

public interface ContentDrawer {
    void drawContent(ContentDrawScope scope);

}
