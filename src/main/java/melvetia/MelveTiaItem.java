package melvetia;

import android.graphics.Bitmap;

/**
 * One entry of the bookmark widget's list: the bookmark's URL, its display name and its favicon.
 */
final class MelveTiaItem {

    private final String url;

    private final String name;

    private final Bitmap icon;

    MelveTiaItem(String url, String name, Bitmap icon) {
        this.url = url;
        this.name = name;
        this.icon = icon;
    }

    String getUrl() {
        return url;
    }

    String getName() {
        return name;
    }

    Bitmap getIcon() {
        return icon;
    }
}
