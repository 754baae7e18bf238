/*
 * Holds a MessageFilter in a static field. The first getHelper call creates an
 * AcceptAllClassFilter, and later calls return that same object.
 */
package com.lanrilor.net;

final public class MessageHelperHolder {

    private MessageHelperHolder() {}

    private static MessageFilter helper = null;

    public static final MessageHelperHolder instance = new MessageHelperHolder();

    public MessageFilter getHelper() {
        if (helper == null) {
            helper = new AcceptAllClassFilter();
        }

        return helper;
    }

}
