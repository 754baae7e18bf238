/*
 * Returns a new MelveTiaFactory, given this service, for each collection-view adapter request.
 */
package com.lanrilor.browser.widgets

import android.content.Intent
import android.widget.RemoteViewsService
import melvetia.MelveTiaFactory

class MelveTiaRemoteService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return MelveTiaFactory(this)
    }
}
