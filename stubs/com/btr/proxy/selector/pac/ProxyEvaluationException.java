// Stand-in for proxy-vole's PAC evaluation error (com.btr.proxy, not served).
package com.btr.proxy.selector.pac;

public class ProxyEvaluationException extends Exception {
    public ProxyEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
