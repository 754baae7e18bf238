// Stand-in for proxy-vole's PAC script source (com.btr.proxy, not served): the script text.
package com.btr.proxy.selector.pac;

public interface PacScriptSource {
    String getScriptContent();
}
