/*
 * Extends Indication with a way to build a node for an interaction source.
 */
package app.compose.input;

import interaction.InteractionSource;

import node.DelegatableNode;

public interface IndicationNodeFactory extends Indication {
    DelegatableNode create(InteractionSource interactionSource);
}
