/*
 * Holds the shared log tag, built once, used for rating-review logging.
 */
package app.valmevo;

import app.browser.util2.LogTagBuilder;

public abstract class ValmeVoConstants {
    private static final String tag = LogTagBuilder.tagFor("BrowserValmeVo");
    public static final String getTag(){
        return tag;
    }
}
