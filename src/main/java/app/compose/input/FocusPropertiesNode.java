/*
 * Modifier node that reads the current input mode from a local value and passes a flag to the
 * focus properties. The flag is true unless that mode equals touch.
 */
package app.compose.input;

import androidx.compose.ui.platform.x0_2;

import focus.FocusPropertiesModifier;

import inputmode.InputModeSource;
import inputmode.InputModes;

import node.LocalValueConsumer;
import node.LocalValues;

public final class FocusPropertiesNode extends androidx.compose.ui.e_2.c_2 implements LocalValueConsumer, FocusPropertiesModifier {
    private boolean enabled;

    /**
     * Looks the value up again on each call, so applyFocusProperties sees the input mode current
     * at that moment.
     */
    private final InputModeSource getFocusManager() {
        return (InputModeSource) LocalValues.currentValueOf(this, x0_2.g());
    }

    @Override
    public void applyFocusProperties(androidx.compose.ui.focus.f_2 focusProperties) {
        focusProperties.t(!InputModes.isSame(getFocusManager().getInputMode(), InputModes.Companion.getTouch()));
    }

    @Override
    public boolean j1() {
        return this.enabled;
    }
}
