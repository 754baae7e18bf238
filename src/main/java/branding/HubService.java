package branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Fetches one branding image for BrandingManager. The image is kept in the file at filePath; the
 * server is asked with the stored ETag, so an unchanged image (304) is read back from that file.
 * The result is the bitmap (scaled down towards width x height when they are given) and the ETag
 * to store.
 */
public class HubService implements Callable<Pair<Bitmap, String>> {

    private final String url;
    private final int width;
    private final int height;
    private final String filePath;
    private final String eTag;
    private final boolean forceRefresh;

    public HubService(String url, int width, int height, String filePath, String eTag, boolean forceRefresh) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.filePath = filePath;
        this.eTag = eTag;
        this.forceRefresh = forceRefresh;
    }

    public HubService(String url, String filePath, String eTag, boolean forceRefresh) {
        this(url, 0, 0, filePath, eTag, forceRefresh);
    }

    @Override
    public Pair<Bitmap, String> call() throws IOException {
        if (TextUtils.isEmpty(url)) {
            return new Pair<>(null, eTag);
        }
        File file = new File(filePath);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (!forceRefresh && file.exists() && !TextUtils.isEmpty(eTag)) {
                connection.setRequestProperty("If-None-Match", eTag);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new Pair<>(decode(file), eTag);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Branding image request failed with status " + status);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return new Pair<>(decode(file), connection.getHeaderField("ETag"));
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
