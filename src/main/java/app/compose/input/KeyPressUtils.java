/*
 * Static helpers that classify hardware key events and view ancestry for press handling. Key-down
 * and key-up of the same select keys are checked by separate methods. A press can also be tested
 * for whether any enclosing Android view group asks to delay its children's pressed state.
 */
package app.compose.input;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import keyinput.KeyEventTypes;
import keyinput.KeyEvents;
import keyinput.Keys;

import node.DelegatableNode;
import node.NodeViews;

public abstract class KeyPressUtils {
    /**
     * Read once when the class initializes, so later changes to the system value are not seen.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();

    public static final long getTapTimeout() {
        return tapTimeout;
    }

    public static final boolean isEnterKeyPress(KeyEvent keyEvent) {
        return KeyEventTypes.isSame(KeyEvents.getType(keyEvent), KeyEventTypes.Companion.getKeyDown()) && isSelectKey(keyEvent);
    }

    public static final boolean isPressedChildDelayed(DelegatableNode node) {
        return hasDelayingParent(NodeViews.requireView(node));
    }

    // DPAD center, Enter or numpad Enter
    private static final boolean isSelectKey(KeyEvent keyEvent) {
        int keyCode = Keys.getNativeKeyCode(KeyEvents.getKey(keyEvent));
        return keyCode == 23 || keyCode == 66 || keyCode == 160;
    }

    /**
     * Walks up through ViewGroup parents only. The loop ends at the first parent that is null or
     * not a ViewGroup and returns false; it returns true at the first group that delays pressed
     * state.
     */
    private static final boolean hasDelayingParent(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.shouldDelayChildPressedState()) {
                return true;
            }
            parent = viewGroup.getParent();
        }
        return false;
    }

    public static final boolean isKeyPressAllowed(KeyEvent keyEvent) {
        return KeyEventTypes.isSame(KeyEvents.getType(keyEvent), KeyEventTypes.Companion.getKeyUp()) && isSelectKey(keyEvent);
    }
}
