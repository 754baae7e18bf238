// Stand-in for proxy-vole's Rhino PAC parser (com.btr.proxy, not served), on the served Rhino
// engine: runs the PAC script's FindProxyForURL(url, host) with the standard PAC helper functions
// (isPlainHostName, dnsDomainIs, localHostOrDomainIs, isResolvable, isInNet, dnsResolve,
// myIpAddress, dnsDomainLevels, shExpMatch); the script is read from its source on each call.
package com.btr.proxy.selector.pac;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class RhinoPacScriptParser implements PacScriptParser {
    private static final String PAC_FUNCTIONS = ""
            + "function isPlainHostName(host) { return host.indexOf('.') < 0; }\n"
            + "function dnsDomainIs(host, domain) { return host.length >= domain.length"
            + " && host.substring(host.length - domain.length) == domain; }\n"
            + "function localHostOrDomainIs(host, hostdom) { return host == hostdom"
            + " || (isPlainHostName(host) && hostdom.indexOf(host + '.') == 0); }\n"
            + "function dnsResolve(host) { try { return String(java.net.InetAddress.getByName(host).getHostAddress()); }"
            + " catch (e) { return null; } }\n"
            + "function isResolvable(host) { return dnsResolve(host) != null; }\n"
            + "function myIpAddress() { try { return String(java.net.InetAddress.getLocalHost().getHostAddress()); }"
            + " catch (e) { return '127.0.0.1'; } }\n"
            + "function dnsDomainLevels(host) { return host.split('.').length - 1; }\n"
            + "function ipToLong(ip) { var p = ip.split('.'); if (p.length != 4) return NaN;"
            + " return ((p[0] * 256 + (p[1] * 1)) * 256 + (p[2] * 1)) * 256 + (p[3] * 1); }\n"
            + "function isInNet(host, pattern, mask) { var ip = /^\\d+\\.\\d+\\.\\d+\\.\\d+$/.test(host) ? host : dnsResolve(host);"
            + " if (ip == null) return false; var m = ipToLong(mask);"
            + " return (ipToLong(ip) & m) == (ipToLong(pattern) & m); }\n"
            + "function shExpMatch(str, shexp) { var re = shexp.replace(/[.+^${}()|[\\]\\\\]/g, '\\\\$&')"
            + ".replace(/\\*/g, '.*').replace(/\\?/g, '.'); return new RegExp('^' + re + '$').test(str); }\n";

    private final PacScriptSource source;

    public RhinoPacScriptParser(PacScriptSource source) throws ProxyEvaluationException {
        this.source = source;
    }

    @Override
    public PacScriptSource getScriptSource() {
        return source;
    }

    @Override
    public String evaluate(String url, String host) throws ProxyEvaluationException {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, PAC_FUNCTIONS, "pac-functions", 1, null);
            cx.evaluateString(scope, source.getScriptContent(), "pac", 1, null);
            Object function = scope.get("FindProxyForURL", scope);
            if (!(function instanceof Function)) {
                throw new ProxyEvaluationException("PAC script has no FindProxyForURL", null);
            }
            Object result = ((Function) function).call(cx, scope, scope, new Object[] {url, host});
            return Context.toString(result);
        } catch (ProxyEvaluationException e) {
            throw e;
        } catch (Exception e) {
            throw new ProxyEvaluationException("Error evaluating PAC script", e);
        } finally {
            Context.exit();
        }
    }
}
