/*
 * Callback with no arguments that ListenerRegistry invokes on each change notification.
 */
package com.lanrilor.login;

public interface ChangeListener {
    void onChanged();
}
