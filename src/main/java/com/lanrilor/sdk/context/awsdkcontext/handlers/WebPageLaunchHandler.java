/*
 * Chain step that loads the configured web page in a new AWWebView when the model has a non-empty
 * URL and web pages are enabled; it then continues the chain whether or not a page was loaded.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import androidx.annotation.Nullable;

import com.lanrilor.gateway.clients.AWWebView;
import com.lanrilor.gateway.clients.AWWebViewClient;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class WebPageLaunchHandler extends SDKBaseHandler
{
    @Override
    public void handle(@Nullable SDKDataModel dataContainer)
    {
        reportProgress(dataContainer);
        // A null model yields a null URL, so the load is skipped and the null model is passed on.
        CharSequence webPageUrl = dataContainer != null ? (CharSequence)dataContainer.getWebPageUrl() : null;
        if (webPageUrl != null && webPageUrl.length() != 0)
        {
            Boolean webPageEnabled = dataContainer != null ? dataContainer.isWebPageEnabled() : null;
            // Reached only with a non-null model; it throws if the enabled flag is null.
            Intrinsics.checkNotNull(webPageEnabled);
            if (webPageEnabled)
            {
                AWWebView webView = new AWWebView();
                webView.setWebViewClient(new AWWebViewClient());
                // The web view is not kept, and nothing waits for the load before the chain
                // continues.
                webView.loadUrl(webPageUrl.toString());
            }
        }

        this.handleNextHandler(dataContainer);
    }
}
