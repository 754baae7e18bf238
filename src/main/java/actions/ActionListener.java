package actions;

import com.lanrilor.sdk.context.SDKAction;

import java.util.Map;

/**
 * Receives the actions the SDKStateManager publishes.
 */
public interface ActionListener {
    void onAction(SDKAction action, Map<String, Object> data);
}
