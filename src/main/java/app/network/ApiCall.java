/*
 * Describes a request by its headers, method and URL, and starts it with a completion.
 */
package app.network;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface ApiCall {
    List getHeaders();

    String getMethod();

    String getUrl();

    void start(Function1 completion);
}
