/*
 * Holds one download row from a content provider and decides whether and when it may run. Reader
 * copies columns from a cursor into a new or existing instance and loads request headers from the
 * row's headers sub-URI. startDownload checks isReadyToStart, which weighs control and status
 * values, retry timing and network state, then submits a DownloadTask to the executor. setStatus
 * writes a changed status back to the provider and broadcasts it to the registered package.
 */
package com.lanrilor.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadInfo {
    public long downloadId;
    public String uri;
    public boolean noIntegrity;
    public String hint;
    public String filePath;
    
    public String mimeType;
    public int destination;
    public int visibility;
    public int status;
    public int numFailed;
    public int retryAfter;
    public long lastModified;
    public String notificationPackage;
    public String notificationClass;
    public String notificationExtras;
    public String cookies;
    public String userAgent;
    public String referer;
    public long totalBytes;
    public long currentBytes;
    public String etag;
    public int uid;
    public int scanned;
    public boolean deleted;
    public String mediaProviderUri;
    public boolean isPublicApi;
    public int allowedNetworkTypes;
    public boolean allowRoaming;
    public boolean allowMetered;
    public String title;
    public String description;
    public int bypassRecommendedSizeLimit;
    /**
     * Checked before status in isReadyToStart: 11 blocks a start and 10 allows one whatever the
     * status.
     */
    public int control;
    private final Context context;
    private final SystemFacade systemFacade;
    private final DownloadNotifier notifier;
    private final DownloadStorage storage;
    /**
     * Provider headers plus Cookie and Referer; rebuilt by Reader.readRequestHeaders and exposed
     * read-only through getHeaders.
     */
    private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
    private DownloadTask downloadTask;
    /**
     * Future of the last submitted DownloadTask; startDownload uses it to avoid a second submit
     * while one is still running.
     */
    private Future<?> submittedTask;
    /**
     * Added to the base backoff delay in calculateNextAttempt, so downloads that failed together
     * retry at different times.
     */
    public int randomOffset;

    /**
     * The cursor must already sit on the row to read, since no Reader method moves it.
     */
    public static class Reader {
        private ContentResolver resolver;
        private Cursor cursor;

        public Reader(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        /**
         * Empty and null both come back as null, so later null checks such as for cookies treat an
         * empty column as absent; a missing column throws.
         */
        private String getStringOrNull(String column) {
            int index = this.cursor.getColumnIndexOrThrow(column);
            String s = this.cursor.getString(index);
            return TextUtils.isEmpty(s) ? null : s;
        }

        private Long getLongColumn(String column) {
            int index = this.cursor.getColumnIndexOrThrow(column);
            return this.cursor.getLong(index);
        }

        private Integer getIntColumn(String column) {
            int index = this.cursor.getColumnIndexOrThrow(column);
            return this.cursor.getInt(index);
        }

        /**
         * Columns are read first because readRequestHeaders builds its URI from downloadId and
         * appends Cookie and Referer from fields just read.
         */
        public DownloadInfo createInfo(Context context, SystemFacade systemFacade,
                                       DownloadNotifier notifier, DownloadStorage storage) {
            DownloadInfo info = new DownloadInfo(context, systemFacade, notifier, storage);
            updateFromDatabase(info);
            readRequestHeaders(info);
            return info;
        }

        /**
         * Also refreshes an existing instance from the current row; headers are not reloaded here.
         */
        public void updateFromDatabase(DownloadInfo info) {
            info.downloadId = getLongColumn("_id");
            info.uri = getStringOrNull("uri");
            info.noIntegrity = getIntColumn("no_integrity") == 1;
            info.hint = getStringOrNull("hint");
            info.filePath = getStringOrNull("_data");
            info.mimeType = getStringOrNull("mimetype");
            info.destination = getIntColumn("destination");
            info.visibility = getIntColumn("visibility");
            info.status = getIntColumn("status");
            info.numFailed = getIntColumn("numfailed");
            int retryRedirect = getIntColumn("method");
            // Keeps only the low 28 bits of the method column: 0x10000BB8 gives 3000.
            info.retryAfter = retryRedirect & 0x0FFFFFFF;
            info.lastModified = getLongColumn("lastmod");
            info.notificationPackage = getStringOrNull(
                "notificationpackage");
            info.notificationClass = getStringOrNull(
                "notificationclass");
            info.notificationExtras = getStringOrNull(
                "notificationextras");
            info.cookies = getStringOrNull("cookiedata");
            info.userAgent = getStringOrNull("useragent");
            info.referer = getStringOrNull("referer");
            info.totalBytes = getLongColumn("total_bytes");
            info.currentBytes = getLongColumn(
                "current_bytes");
            info.etag = getStringOrNull("etag");
            info.uid = getIntColumn("uid");
            info.scanned = getIntColumn("scanned");
            info.deleted = getIntColumn("deleted") == 1;
            info.mediaProviderUri = getStringOrNull(
                "mediaprovider_uri");
            info.isPublicApi = getIntColumn("is_public_api") != 0;
            info.allowedNetworkTypes = getIntColumn(
                "allowed_network_types");
            info.allowRoaming = getIntColumn("allow_roaming") != 0;
            info.allowMetered = getIntColumn("allow_metered") != 0;
            info.title = getStringOrNull("title");
            info.description = getStringOrNull("description");
            info.bypassRecommendedSizeLimit = getIntColumn(
                "bypass_recommended_size_limit");
            synchronized (this) {
                info.control = getIntColumn("control");
            }
        }

        private void readRequestHeaders(DownloadInfo info) {
            // Cleared first so repeated reads replace the list rather than adding duplicates.
            info.headers.clear();
            Uri headerUri = Uri.withAppendedPath(info.getDownloadUri(),
                "headers");
            Cursor cursor = resolver.query(headerUri,
                null, null, null, null);
            try {
                int headerIndex =
                    cursor.getColumnIndexOrThrow("header");
                int valueIndex =
                    cursor.getColumnIndexOrThrow("value");
                // Adds each header row in cursor order; the finally block closes the cursor even
                // when a column is missing.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String header = cursor.getString(headerIndex);
                    String value = cursor.getString(valueIndex);
                    addHeader(info, header, value);
                }
            } finally {
                cursor.close();
            }

            // Appended after the provider headers, and only when the column was non-empty.
            if (info.cookies != null) {
                addHeader(info, "Cookie", info.cookies);
            }
            if (info.referer != null) {
                addHeader(info, "Referer", info.referer);
            }
        }

        private void addHeader(DownloadInfo info, String header, String value) {
            info.headers.add(Pair.create(header, value));
        }
    }

    private DownloadInfo(Context context, SystemFacade systemFacade, DownloadNotifier notifier, DownloadStorage storage) {
        this.context = context;
        this.systemFacade = systemFacade;
        this.notifier = notifier;
        this.storage = storage;

        randomOffset = Helpers.RANDOM.nextInt(1001);
    }

    /**
     * Reads just the status column; a missing row yields 190.
     */
    public static int getStatus(ContentResolver contentResolver, long downloadId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(DownloadContract.Downloads.ALL_DOWNLOADS_CONTENT_URI,
            downloadId), new String[]{"status"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 190;
        } finally {
            cursor.close();
        }
    }

    /**
     * Type limits apply only to public API downloads; -1 allows every type, otherwise the value is
     * a bit mask. Mask 2 with network type 0 gives flag 1, and 2 & 1 is 0, so the type is refused.
     * Passing downloads go on to the size check.
     */
    private NetworkState checkNetworkTypeAllowed(int networkType) {
        if (isPublicApi) {
            int flag = toNetworkTypeFlag(networkType);
            final boolean allowAllNetworkTypes = allowedNetworkTypes == -1;
            if (!allowAllNetworkTypes && (allowedNetworkTypes & flag) == 0) {
                return NetworkState.TYPE_DISALLOWED_BY_REQUESTOR;
            }
        }
        return checkSizeLimit(networkType);
    }

    /**
     * Unlisted types get flag 0, which no mask matches, so they are refused unless the mask is -1.
     */
    private int toNetworkTypeFlag(int networkType) {
        switch (networkType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 7:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A total size of zero or less counts as unknown and passes, as does network type 1. Otherwise
     * the hard limit is checked first and the recommended one only when bypassRecommendedSizeLimit
     * is 0; a null limit is not enforced.
     */
    private NetworkState checkSizeLimit(int networkType) {
        if (totalBytes <= 0L) {
            return NetworkState.OK;
        }

        if (networkType == 1) {
            return NetworkState.OK;
        }

        Long maxBytes = systemFacade.getMaxBytesOverMobile();
        if ((maxBytes != null) && (totalBytes > maxBytes)) {
            return NetworkState.UNUSABLE_DUE_TO_SIZE;
        }

        if (bypassRecommendedSizeLimit == 0) {
            Long recommendedMaxBytes = systemFacade.getRecommendedMaxBytesOverMobile();
            if ((recommendedMaxBytes != null) && (totalBytes > recommendedMaxBytes)) {
                return NetworkState.RECOMMENDED_UNUSABLE_DUE_TO_SIZE;
            }
        }
        return NetworkState.OK;
    }

    /**
     * Control overrides status. Status 194 waits for calculateNextAttempt, 195 and 196 need an OK
     * network state, 199 needs mounted external storage; 198 and unlisted values never start.
     */
    private boolean isReadyToStart() {
        if (control == 11) {
            return false;
        }
        if (control == 10) {
            return true;
        }
        switch (status) {
            case 0:
                return true;
            case 190:
            case 191:
            case 192:
                return true;
            case 194:
                long now = systemFacade.currentTimeMillis();
                return calculateNextAttempt(now) <= now;
            case 195:
            case 196:
                return checkNetworkState() == NetworkState.OK;
            case 197:
                return true;
            case 198:
                return false;
            case 199:
                String extStorageState = Environment.getExternalStorageState();
                return extStorageState.equals("mounted");
        }
        return false;
    }

    /**
     * Public API downloads follow allowRoaming; others may roam unless destination is 3.
     */
    private boolean isRoamingPermitted() {
        if (isPublicApi) {
            return allowRoaming;
        }
        return destination != 3;
    }

    /**
     * Returns now when nothing has failed. A positive retryAfter is added to lastModified as is;
     * otherwise the delay doubles per failure, as 1 << numFailed - 1 means 1 << (numFailed - 1).
     * With randomOffset 500 and numFailed 3: 1500 * 30 * 4 = 180000 ms after lastModified.
     */
    public long calculateNextAttempt(long now) {
        long nextAttempt = now;
        if (numFailed != 0) {
            if (retryAfter > 0) {
                nextAttempt = lastModified + retryAfter;
            } else {
                // Exponential backoff with a random offset
                nextAttempt = lastModified + (1000 + randomOffset) * 30 * (1 << numFailed - 1);
            }
        }
        return nextAttempt;
    }

    public Collection<Pair<String, String>> getHeaders() {
        // The view reflects later changes to the list, such as another readRequestHeaders call.
        return Collections.unmodifiableList(headers);
    }

    /**
     * Returns isReady even when a task is already running and nothing new is submitted. The lock
     * makes the readiness check, the active check and the submit one step per instance.
     * scheduleRetry writes the new status before the task is submitted.
     */
    public boolean startDownload(ExecutorService executor) {
        boolean isReady;
        boolean isActive;
        synchronized (this) {
            isReady = isReadyToStart();
            isActive = (submittedTask != null) && (!submittedTask.isDone());
            if ((isReady) && (!isActive)) {
                scheduleRetry();
                this.downloadTask =
                    new DownloadTask(this.context, this.systemFacade, this,
                        this.notifier, this.storage);
                this.submittedTask = executor.submit(this.downloadTask);
            }
        }
        return isReady;
    }

    /**
     * An unchanged status returns early with no provider write or broadcast; the field is set
     * first so the broadcast sees the new value.
     */
    public void setStatus(int status) {
        if (this.status == status) {
            return;
        }

        this.status = status;

        ContentValues updateValue = new ContentValues();
        updateValue.put("status", Integer.valueOf(this.status));
        this.context.getContentResolver().update(getDownloadUri(),
            updateValue, null, null);

        broadcastStatusChange();
    }

    /**
     * Completed downloads give Long.MAX_VALUE, statuses other than 194 give 0, and 194 gives the
     * remaining wait, never negative: now 1000 and next attempt 4000 give 3000.
     */
    public long getTimeUntilRetry(long now) {
        if (DownloadContract.Downloads.isStatusCompleted(this.status)) {
            return Long.MAX_VALUE;
        }
        if (this.status != 194) {
            return 0L;
        }
        long when = calculateNextAttempt(now);
        if (when > now) {
            return when - now;
        }
        return 0L;
    }

    /**
     * Nothing is sent without a notification package. Public API downloads get a package-scoped
     * intent carrying the download id; others need a notification class and get an explicit intent
     * carrying the content URI and any stored extras.
     */
    public void broadcastCompletion() {
        if (this.notificationPackage != null) {
            Intent intent;
            if (this.isPublicApi) {
                intent = new Intent("lanrilor.intent.action.DOWNLOAD_COMPLETE");
                intent.setPackage(this.notificationPackage);
                intent.putExtra("extra_download_id", this.downloadId);
            } else {
                if (this.notificationClass == null) {
                    return;
                }
                intent = new Intent("lanrilor.intent.action.DOWNLOAD_COMPLETED");
                intent.setClassName(this.notificationPackage, this.notificationClass);
                if (this.notificationExtras != null) {
                    intent.putExtra("notificationextras", this.notificationExtras);
                }
                intent.setData(getContentUri());
            }
            this.systemFacade.sendBroadcast(intent);
        }
    }

    /**
     * Same targeting as broadcastCompletion, but both kinds use the status-update action.
     */
    public void broadcastStatusChange() {
        if (this.notificationPackage != null) {
            Intent intent;
            if (this.isPublicApi) {
                intent = new Intent("lanrilor.intent.action.DOWNLOAD_STATUS_UPDATE");
                intent.setPackage(this.notificationPackage);
                intent.putExtra("extra_download_id", this.downloadId);
            } else {
                if (this.notificationClass == null) {
                    return;
                }
                intent = new Intent("lanrilor.intent.action.DOWNLOAD_STATUS_UPDATE");
                intent.setClassName(this.notificationPackage, this.notificationClass);
                if (this.notificationExtras != null) {
                    intent.putExtra("notificationextras", this.notificationExtras);
                }
                intent.setData(getContentUri());
            }
            this.systemFacade.sendBroadcast(intent);
        }
    }

    public static enum NetworkState {
        OK,
        NO_CONNECTION,
        UNUSABLE_DUE_TO_SIZE,
        RECOMMENDED_UNUSABLE_DUE_TO_SIZE,
        CANNOT_USE_ROAMING,
        TYPE_DISALLOWED_BY_REQUESTOR,
        BLOCKED;

        private NetworkState() {
        }
    }

    /**
     * Checks in order a connected network for this uid, roaming, metered use, then type mask and
     * size limits, returning the first failure; refused metered use reports
     * TYPE_DISALLOWED_BY_REQUESTOR.
     */
    public NetworkState checkNetworkState() {
        NetworkInfo info = this.systemFacade.getActiveNetworkInfo(this.uid);
        if ((info == null) || (!info.isConnected())) {
            return NetworkState.NO_CONNECTION;
        }
        if ((this.systemFacade.isNetworkRoaming()) && (!isRoamingPermitted())) {
            return NetworkState.CANNOT_USE_ROAMING;
        }
        if ((this.systemFacade.isActiveNetworkMetered()) && (!this.allowMetered)) {
            return NetworkState.TYPE_DISALLOWED_BY_REQUESTOR;
        }
        return checkNetworkTypeAllowed(info.getType());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
     */
    void openSizeLimitActivity(boolean isWifiRequired) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(getDownloadUri());
        intent.setClassName(SizeLimitActivity.class.getPackage().getName(),
            SizeLimitActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isWifiRequired", isWifiRequired);
        this.context.startActivity(intent);
    }

    /**
     * Picks 191 when no bytes have arrived yet and 192 otherwise; setStatus acts only if that
     * differs from the current status.
     */
    public void scheduleRetry() {
        if (this.currentBytes == 0L) {
            setStatus(191);
        }
        else setStatus(192);
    }

    /**
     * Data URI of the broadcast intents, under CONTENT_URI.
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(DownloadContract.Downloads.CONTENT_URI, this.downloadId);
    }

    /**
     * Used for status updates, the headers sub-URI and the size-limit activity.
     */
    public Uri getDownloadUri() {
        return ContentUris.withAppendedId(DownloadContract.Downloads.ALL_DOWNLOADS_CONTENT_URI, this.downloadId);
    }
}
