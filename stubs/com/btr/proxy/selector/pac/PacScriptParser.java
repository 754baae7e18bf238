// Stand-in for proxy-vole's PAC script parser type (com.btr.proxy, not served): the members the
// proxy code calls.
package com.btr.proxy.selector.pac;

public interface PacScriptParser {
    PacScriptSource getScriptSource();

    String evaluate(String url, String host) throws ProxyEvaluationException;
}
