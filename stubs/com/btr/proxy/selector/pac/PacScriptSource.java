// Stand-in for proxy-vole's PAC script source (com.btr.proxy, not served): the script text, which
// a source may fail to read.
package com.btr.proxy.selector.pac;

import java.io.IOException;

public interface PacScriptSource {
    String getScriptContent() throws IOException;
}
