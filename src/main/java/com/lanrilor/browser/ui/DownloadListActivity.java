/*
 * Displays the downloads held in DownloadStore as a swipeable list and lets the user open, share,
 * cancel or delete them. loadAdapter builds two position-indexed arrays: downloadDates holds the
 * store keys and filePaths the stored paths, so index i in each describes adapter row i.
 * removeDate keeps the two arrays in step as rows go away. Opening and sharing briefly rename the
 * stored file to its display name, copy it, then rename it back. Cancels reach
 * AWBrowserDownloadService through a PendingIntent. setupViews must run before any row handler,
 * since the handlers read the arrays it fills.
 */
package com.lanrilor.browser.ui;

import android.animation.Animator;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.browser.AWBrowserDownloadService;
import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.config.download.DownloadAdapter;
import com.lanrilor.browser.config.download.DownloadEventDispatcher;
import com.lanrilor.browser.config.download.DownloadFileUtils;
import com.lanrilor.browser.config.download.DownloadItem;
import com.lanrilor.browser.config.download.DownloadStore;
import com.lanrilor.browser.ui.controller.TabUiController;
import com.lanrilor.browser.ui.helper.PopupMenuHelper;
import app.util.Logger2;
import com.lanrilor.browser.util.CacheCleaner;
import com.lanrilor.browser.util.DataCleaner;
import com.lanrilor.browser.util.FileCopyUtils;
import com.lanrilor.browser.util.OpenWithUtils;
import com.lanrilor.browser.util.SwipeToDeleteCallback;
import com.lanrilor.io.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class DownloadListActivity extends BaseActivity implements DownloadAdapter.DownloadItemListener
{
    private final static String TAG = DownloadListActivity.class.getSimpleName();
    /**
     * Resolved once, when the class is initialised, from the application singleton; cancelDownload
     * builds its PendingIntent with it.
     */
    private static Context appContext = LanriLorBrowserApp.getInstance().getApplicationContext();
    /*
    Adapter for managing downloaded items and displaying them as a list in the UI
     */
    DownloadAdapter adapter;
    /**
     * Also the view that animateReveal recolours and animates.
     */
    RecyclerView recyclerView;

    /**
     * Holds the most recent cancel-confirmation dialog built by showCancelDialog.
     */
    AlertDialog dialog;
    /**
     * Store keys in adapter row order; downloadDates.get(i) and filePaths[i] always refer to the
     * same download.
     */
    List<Date> downloadDates;
    String[] filePaths;
    /**
     * Taken from the "from_downloads" extra when present, otherwise false.
     */
    private boolean fromDownloads = false;
    /**
     * Appended to the package name to form the FileProvider authority; getUriForFile needs an
     * authority that a declared provider uses.
     */
    private final String authoritySuffix = ".secureprovider";
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, which only happens while the list
     * has rows.
     */
    private MenuItem deleteAllItem;

    private ItemTouchHelper itemTouchHelper;

    private TextView emptyView;

    ConfigurationManager browserConfig = ConfigurationManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matd_download_list);
        // When the app is not ready, no views are wired and adapter stays null, so onResume skips
        // its refresh.
        if (!isAppReady())
        {
            return;
        }
        if (DataCleaner.getEntries() != null)
        {
            DataCleaner.getEntries().clear();
            DataCleaner.entryCount = 0;

        }
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("from_downloads"))
            {
                fromDownloads = extras.getBoolean("from_downloads");
            }
        }
        // In kiosk mode the activity closes before setupViews, so no adapter or listener is ever
        // registered.
        if(ConfigurationManager.getInstance().getSecurityMode() == SecurityMode.KIOSK)
        {
            finish();
        }
        else
        {
            setupViews();
        }
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        if (!isAppReady())
        {
            return;
        }
        if (adapter != null)
        {
            adapter.refresh();
        }
        // While tab migration is still running the screen is left at once with a long toast.
        if (!TabUiController.getInstance().isMigrationComplete())
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.migrating_please_wait), Toast.LENGTH_LONG).show();
            this.onBackPressed();
        }

    }


    private void setupViews()
    {
        // Registration is undone in onDestroy; onNewIntent registers a fresh listener again.
        DownloadEventDispatcher.setListener(new DeleteAllListener(this));
        final Toolbar toolbar = findViewById(R.id.download_list_toolbar);
        toolbar.setTitle(R.string.downloads);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On API 21 and above the separate shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        // createAdapter also rebuilds downloadDates and filePaths, so those arrays match the
        // adapter's rows.
        adapter = createAdapter();
        adapter.setListener(this);
        recyclerView = findViewById(R.id.download_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_download);
        // The empty view is hidden only when the store already has items; otherwise the layout's
        // own visibility stands.
        if (DownloadStore.getInstance().getCount() > 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        final SwipeToDeleteCallback callback = new SwipeToDeleteCallback(adapter, recyclerView);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Delegates to shareDownload; the two listeners are used only when the file for this row no
     * longer exists.
     */
    private void removeDownload(int pos, DownloadItem item)
    {
        DialogInterface.OnClickListener dialogClickListener = new RemoveClickListener(this, pos);
        shareDownload(pos, item, dialogClickListener, new RemoveAllListener(this));
    }

    private void showOverflowMenu(View view, final int position, DownloadItem item)
    {
        PopupMenuHelper popup = new PopupMenuHelper(this, view);
        popup.getMenuInflater().inflate(R.menu.download_item_overflow_menu, popup.getMenu());
        popup.setOnItemClickListener(new OverflowItemListener(this, position, item));
        popup.show();
    }

    /**
     * The listeners here serve the same missing-file case inside openDownloadFile.
     */
    private void openDownload(int position, DownloadItem downloadItem)
    {
        DialogInterface.OnClickListener removeClickListener = new OpenClickListener(this, position);
        openDownloadFile(position, downloadItem, removeClickListener, new OpenCancelListener(this));
    }

    private void shareDownload(int position, DownloadItem downloadItem, DialogInterface.OnClickListener removeClickListener,
                                DialogInterface.OnClickListener removeDownloadClicklistener)
    {

        // position indexes filePaths directly, so it must be a current adapter row.
        String filePath = filePaths[position];
        File originalFile = new File(filePath);
        // When the file is missing nothing is shared; the dialog offers removing this row or all
        // rows.
        if (!originalFile.exists())
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.title_file_not_found).setMessage(R.string.remove_all_non_existed_file).setPositiveButton(R.string.dialog_remove,
                    removeClickListener).setNegativeButton(R.string.dialog_remove_all, removeDownloadClicklistener);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            // As in openDownloadFile, a copy under the display name is shared and the download
            // keeps its stored name.
            final File renamedFile = FileUtil.rename(originalFile, downloadItem.getFileName());
            // The shared copy goes into a "files" folder under the app's files directory, named by
            // the display name.
            File downloadDir = new File(getApplicationContext().getFilesDir(), "files");
            File decryptedfile = new File(downloadDir, downloadItem.getFileName());
            FileCopyUtils.copy(renamedFile.getName(), decryptedfile);
            // Renaming back restores the name the store records, so later lookups by stored path
            // still find the file.
            FileUtil.rename(renamedFile, downloadItem.getStoredName());

            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                    this.getApplicationContext().getPackageName() + authoritySuffix, decryptedfile);
            // A null URI ends the share with an error toast.
            if (contentUri == null)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.error_while_sharing), Toast.LENGTH_SHORT).show();
            }
            else
            {
                final Intent shareIntent = createShareIntent(contentUri);
                try
                {
                    // Any exception from the launch is logged and shown as a toast, not thrown.
                    startActivity(shareIntent);
                }
                catch (Exception e)
                {
                    Logger2.error(TAG, "Exception while sharing: " + e.toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.boxer_not_configured), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Builds an ACTION_SEND intent pinned to one fixed package, typed from the URI path, with a
     * read grant so the receiver can open the content URI.
     */
    private Intent createShareIntent(final Uri contentUri)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.boxer.email");
        String mimeType = DownloadFileUtils.getMimeType(contentUri.getPath());
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        return shareIntent;
    }

    /**
     * The date is read before removeDate drops it from downloadDates; the store entry, both arrays
     * and the adapter row are then removed for the same position.
     */
    private void removeDownloadAt(int pos)
    {
        Date date = downloadDates.get(pos);
        DownloadStore.getInstance().remove(date);
        this.removeDate(downloadDates.get(pos), true);
        adapter.removeItem(pos);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void showCancelDialog(Date date, DownloadItem downloadItem, int position)
    {
        DialogInterface.OnClickListener listener = new CancelConfirmListener(this, date, downloadItem, position);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_download)
                .setPositiveButton(R.string.awsdk_dialog_yes, listener)
                .setNegativeButton(R.string.awsdk_dialog_no, null)
                .create();
        dialog.show();
    }


    /**
     * The request code is the current time cast to int, so each cancel gets its own PendingIntent.
     * The store is marked cancelled before the send. deleteAllDownloads passes false for
     * removeFromList, because removing from downloadDates while it loops over that list would
     * throw ConcurrentModificationException.
     */
    private void cancelDownload(Date date, DownloadItem downloadItem, boolean removeFromList)
    {
        Intent actionIntent = new Intent(appContext, AWBrowserDownloadService.class);
        actionIntent.putExtra("file_name", downloadItem.getFileName());
        actionIntent.putExtra("notification_id", downloadItem.getNotificationId());
        PendingIntent cancelIntent = PendingIntent.getService(appContext, (int) System.currentTimeMillis(), actionIntent, 0);
        DownloadStore.getInstance().markCancelled(date);
        try
        {
            Logger2.info(TAG, "Cancelling download.");
            cancelIntent.send();
            // Reached only when send succeeds; a CanceledException is logged and the row is kept.
            this.removeDate(date, removeFromList);
            updateEmptyState();
        } catch (PendingIntent.CanceledException e)
        {
            Logger2.error(TAG, "Error while cancelling download.", e);
        }
    }

    private void openDownloadFile(int position, DownloadItem downloadItem, DialogInterface.OnClickListener removeClickListener,
                                  DialogInterface.OnClickListener removeDownloadClicklistener)
    {
        // Same missing-file handling as shareDownload.
        String filePath = filePaths[position];
        File originalFile = new File(filePath);
        if (!originalFile.exists())
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.title_file_not_found).setMessage(R.string.remove_all_non_existed_file).setPositiveButton(R.string.dialog_remove,
                    removeClickListener).setNegativeButton(R.string.dialog_remove_all, removeDownloadClicklistener);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            PackageManager packageManager = getPackageManager();
            // Renamed to the display name so the view intent's MIME type and URI use the real file
            // extension.
            final File decryptedFile = FileUtil.rename(originalFile, downloadItem.getFileName());
            String filePathStr = decryptedFile.getPath();
            List<ResolveInfo> list = packageManager
                    .queryIntentActivities(createViewIntent(filePathStr),
                            0);
            // When no installed app can view this type, a dialog explains it and no copy is made.
            if (list.size() == 0)
            {
                OpenWithUtils.showNoApplicationDialog(this);
            }
            else
            {
                // Unlike sharing, the viewable copy goes straight into the app's files directory.
                final File sdCard = LanriLorBrowserApp.getInstance().getApplicationContext().getFilesDir();
                final File tempFile = new File(sdCard, decryptedFile.getName());
                FileCopyUtils.copy(decryptedFile.getName(), tempFile);
                // Only a successful copy marks the item opened in the store and launches the
                // viewer.
                if (tempFile.exists())
                {
                    Date date = downloadDates.get(position);
                    // The item is fetched again from the store by date, so the opened flag is
                    // saved on the stored record.
                    DownloadItem downloadItem1 = DownloadStore.getInstance().getItem(date);
                    downloadItem1.markOpened();
                    DownloadStore.getInstance().update(date, downloadItem1);
                    Intent intent = createViewIntent(tempFile.getPath());
                    startIntentSafely(intent);
                }
                else
                {
                    // The negative button has no listener, so it only closes the dialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(R.string.title_open_file_error)
                            .setMessage(R.string.message_open_file_error)
                            .setPositiveButton(R.string.dialog_remove, removeClickListener)
                            .setNegativeButton(R.string.dialog_remove_all, null);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
            // Runs on every path after the first rename, so the file always ends up under its
            // stored name again.
            FileUtil.rename(decryptedFile, downloadItem.getStoredName());

        }

    }

    /**
     * The path is turned into a FileProvider content URI, and its MIME type comes from the path.
     */
    private Intent createViewIntent(final String filePath)
    {
        Intent contentIntent = new Intent();
        String mimeType = DownloadFileUtils.getMimeType(filePath);
        contentIntent.setAction(Intent.ACTION_VIEW);
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                this.getApplicationContext().getPackageName() + authoritySuffix, new File(filePath));
        contentIntent.setDataAndType(contentUri, mimeType);
        contentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return contentIntent;
    }

    /**
     * When open-in is restricted and the app list is on, OpenWithUtils.startRestricted does the
     * launch and its ActivityNotFoundException shows an error message. Otherwise a plain launch
     * that finds no handler shows the no-application dialog.
     */
    private void startIntentSafely(final Intent intent)
    {
        try
        {
            ConfigurationManager browserConfig = ConfigurationManager.getInstance();
            if (browserConfig.isOpenInRestricted() && browserConfig.isOpenInAppListEnabled())
            {
                OpenWithUtils.startRestricted(this, intent, 1);
            }
            else
            {
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    OpenWithUtils.showNoApplicationDialog(this);
                }
            }
        }
        catch (ActivityNotFoundException e)
        {
            OpenWithUtils.showError(this, R.string.view_application_error_message);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Uses end colour 0; animateReveal passes the accent colour instead.
     */
    final DownloadAdapter createAdapter()
    {
        return loadAdapter(0);
    }

    /**
     * filePaths is sized from the store count, or 0 when downloads is null. In the null case
     * downloadDates is not reassigned and keeps its earlier value. With three stored dates,
     * filePaths gets length 3 and is filled in date-list order.
     */
    private DownloadAdapter loadAdapter(int endColor)
    {
        filePaths = new String[DownloadStore.getInstance().getDownloads() != null ? DownloadStore.getInstance().getCount() : 0];
        if (DownloadStore.getInstance().getDownloads() != null)
        {
            downloadDates = DownloadStore.getInstance().getDates();
            for (int i = 0; i < downloadDates.size(); i++)
            {
                Date date = downloadDates.get(i);
                DownloadItem downloadItem = DownloadStore.getInstance().getItem(date);
                filePaths[i] = downloadItem.getFilePath();
            }
        }
        return new DownloadAdapter(this, endColor);
    }


    /**
     * Only the positive button acts; DeleteAllConfirmListener receives this activity.
     */
    private void confirmDeleteAll()
    {
        final DialogInterface.OnClickListener deleteListener = new DeleteAllConfirmListener(this);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_delete_all_downloads).setPositiveButton(R.string.dialog_delete, deleteListener).setNegativeButton(R.string.awsdk_dialog_cancel, null).create();
        dialog.show();
    }

    /**
     * The circle is centred at the top-right corner (x = width, y = 0) and starts at radius width
     * + height. For a 1080×1920 list that is 3000 px, shrinking to 0 over one second. The list is
     * first recoloured and reloaded with the accent end colour. RevealAnimationListener receives
     * the view for when the animation ends.
     */
    final void animateReveal()
    {
        View myView = recyclerView;
        int cx = myView.getWidth();
        int cy = (myView.getWidth() + myView.getHeight()) * 1;

        myView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.awsdk_colorAccent));

        adapter = loadAdapter(R.color.awsdk_colorAccent);
        recyclerView.setAdapter(adapter);

        // shrinks the list from the top right corner down to nothing
        float finalRadius = 0;
        Animator reveal = ViewAnimationUtils.createCircularReveal(myView, cx, 0, cy, finalRadius);

        reveal.setDuration(1000);
        reveal.addListener(new RevealAnimationListener(this, myView));
        reveal.start();

    }

    /**
     * Items with progress 0 to 99 are cancelled. Items at -1 or 100 have their file deleted and
     * are removed from the cache by display name. With progress 50 the download is cancelled, and
     * with 100 its file is deleted. Afterwards the store, the adapter and downloadDates are all
     * cleared.
     */
    final void deleteAllDownloads()
    {
        for (Date date : downloadDates)
        {

            DownloadItem downloadItem = DownloadStore.getInstance().getItem(date);
            if (downloadItem != null)
            {
                // downloads still in progress are cancelled instead of deleted
                if (downloadItem.getProgress() > -1 && downloadItem.getProgress() < 100)
                {
                    cancelDownload(date, downloadItem, false);
                    continue;
                }
                String filePath = downloadItem.getFilePath();

                File fileToDelete = new File(filePath);
                if (fileToDelete != null && fileToDelete.exists())
                {
                    fileToDelete.delete();

                }
                CacheCleaner.removeFile(downloadItem.getFileName());
            }
        }
        DownloadStore.getInstance().clear();
        adapter.clearItems();
        downloadDates.clear();
        updateEmptyState();
    }

    /**
     * Runs setupViews again, which builds a new adapter, re-registers the dispatcher listener and
     * attaches another ItemTouchHelper.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger2.info(TAG, "DownloadList activity: OnNewIntent ");
        setupViews();

    }

    /**
     * The adapter listener is dropped first, so late adapter callbacks no longer reach this
     * activity.
     */
    @Override
    protected void onDestroy()
    {
        if (adapter != null)
        {
            adapter.setListener(null);
        }
        if (isAppReady())
        {
            DownloadEventDispatcher.setListener(null);
        }
        super.onDestroy();
    }


    /**
     * The delete-all menu is inflated only when the list has rows; updateEmptyState also shows the
     * empty view when it has none.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        if (!updateEmptyState())
        {
            menuInflater.inflate(R.menu.download_menu, menu);
            deleteAllItem = menu.findItem(R.id.delete_all_download);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Deleting all first asks for confirmation; the toolbar home button acts like back.
            case R.id.delete_all_download:
                confirmDeleteAll();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Returns true when there is no adapter or it has no rows, hiding delete-all and showing the
     * empty view. It never reverses either change; onListChanged does that.
     */
    final boolean updateEmptyState()
    {
        boolean isEmpty = false;
        if (adapter == null || adapter.getItemCount() == 0)
        {
            if (deleteAllItem != null)
            {
                deleteAllItem.setVisible(false);
            }
            if (emptyView != null)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            isEmpty = true;
        }
        return isEmpty;
    }


    /**
     * indexOf matches by Date.equals, so the exact timestamp must be present. ArrayUtils.remove
     * returns a new array one shorter. For dates [d0, d1, d2], removing d1 gives index 1 and
     * shrinks filePaths from 3 entries to 2. With removeDate false, nothing changes.
     */
    private void removeDate(final Date date, final boolean removeDate)
    {
        final int dateIndex = downloadDates.indexOf(date);
        if (removeDate && dateIndex > -1)
        {
            downloadDates.remove(dateIndex);
            filePaths = ArrayUtils.remove(filePaths, dateIndex);
        }
    }

    /**
     * The bounds check skips -1 and any position past the current date list.
     */
    @Override
    public void onItemRemoved(int position)
    {
        if (position != -1 && position < downloadDates.size())
        {
            this.removeDate(downloadDates.get(position), true);
            updateEmptyState();
        }
    }

    /**
     * An in-progress item (progress 0 to 99) only responds to its cancel button; any other click
     * on it does nothing. Every other row, including one whose store lookup returned null, goes to
     * openDownload.
     */
    @Override
    public void onItemClick(View view, int position)
    {


        final Date date = downloadDates.get(position);
        final DownloadItem downloadItem = DownloadStore.getInstance().getItem(date);

        if (downloadItem != null && downloadItem.getProgress() > -1 && downloadItem.getProgress() < 100)
        {
            if (view.getId() == R.id.iv_download_progress_cancel_button)
            {
                showCancelDialog(date, downloadItem, position);
            }
        }
        else
        {
            openDownload(position, downloadItem);
        }

    }

    @Override
    public void onOverflowClick(View view, int position)
    {
        final Date date = downloadDates.get(position);
        final DownloadItem downloadItem = DownloadStore.getInstance().getItem(date);
        showOverflowMenu(view, position, downloadItem);
    }

    @Override
    public void onCancelClick(final View v, final int position)
    {
        final Date date = downloadDates.get(position);
        final DownloadItem downloadItem = DownloadStore.getInstance().getItem(date);
        showCancelDialog(date, downloadItem, position);
    }

    /**
     * The reverse of updateEmptyState: when rows exist, delete-all is shown again and the empty
     * view is hidden.
     */
    @Override
    public void onListChanged()
    {
        if (!updateEmptyState())
        {
            if (deleteAllItem != null)
            {
                deleteAllItem.setVisible(true);
            }
            emptyView.setVisibility(View.GONE);
        }
    }
}
