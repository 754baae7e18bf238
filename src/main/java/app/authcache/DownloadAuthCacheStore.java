/*
 * Keeps download credentials in memory as a map from host to a two-item list of username and
 * password, and mirrors changes into the database through the access layer. saveCredentials and
 * loadFromFile insert each entry into the database first and add it to the map only when the
 * insert returns a URI; loadFromFile first decrypts a persisted map taken from the base holder.
 * loadFromDatabase instead replaces the whole map with the rows read back. Every map access is
 * guarded by one lock object, and the synchronized getInstance with a private constructor keeps a
 * single store.
 */
package app.authcache;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.history2.CachedValueHolder;
import app.util.UrlUtils;

import com.lanrilor.browser.config.ConfigurationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *
 *  Singleton class to handle DownloadAuth Cache Operations
 * */
public class DownloadAuthCacheStore extends CachedValueHolder
{
    private static final String TAG = LogTagBuilder.tagFor("DownloadAuthCacheStore");
    /**
     * Created lazily by the first getInstance call.
     */
    private static DownloadAuthCacheStore instance = null;
    private ConfigurationManager configManager = ConfigurationManager.getInstance();
    /**
     * Maps host to [username, password]. setCache swaps in a whole new map, so reads must also
     * take the lock.
     */
    private HashMap cache2 = new HashMap();
    /**
     * Guards every read and write of cache2, including the reference swap done in setCache.
     */
    private final Object lock = new Object();
    private DownloadAuthCacheDao dao;

    private DownloadAuthCacheStore()
    {
        dao = new DownloadAuthCacheAccessLayer();
    }

    public static synchronized DownloadAuthCacheStore getInstance()
    {
        if(instance == null)
        {
            instance = new DownloadAuthCacheStore();
        }
        return instance;
    }


    @Override
    protected String getStoreName()
    {
        // Fixed name this store reports to its CachedValueHolder base class.
        return "AUTHCACHE";
    }

    /**
     * Used to clear the in-memory cache and the database.
     * @return Returns the number of download auth cache items flushed from database
     */
    public int clearAll()
    {
        // The map is cleared before the rows are deleted. If the map is null the clear is skipped,
        // but the database delete still runs.
        if (cache2 != null)
        {
            synchronized (lock)
            {
                cache2.clear();
            }
        }

        // A null host removes every row, and the provider's count of deleted rows is returned.
        int rowCount = dao.delete(null);

        return rowCount;
    }

    public List getCredentials(String hostKey)
    {
        synchronized (lock)
        {
            // Returns the stored list itself rather than a copy, or null for an unknown host. The
            // key must match exactly, for example the host-only form used by saveCredentials.
            return (List) cache2.get(hostKey);
        }
    }



    // Loads the in-memory cache from the database
    public void loadFromDatabase()
    {
        Map cacheFromDb = readCacheFromDatabase();
        // With no cursor the method gets an empty map, and that empty map still replaces the
        // current cache.
        setCache(cacheFromDb);
    }


    /**
     * Loads the cache from the persisted file, decrypts each entry and stores it in the database.
     */
    public boolean loadFromFile()
    {
        // Anything other than a Map from the base holder counts as a failed load and returns
        // false.
        Object cachedValue = super.getCachedValue();

        if (cachedValue instanceof Map)
        {
            Map map = (Map) cachedValue;
            Set<Map.Entry> entrySet = map.entrySet();

            for (Map.Entry urlCredentialsEntry : entrySet)
            {
                Object urlObject = urlCredentialsEntry.getKey();
                // A non-String key stops the loop with false, but entries already inserted stay in
                // both the database and the map.
                if (!(urlObject instanceof String))
                {
                    return false;
                }
                Object entryValue = urlCredentialsEntry.getValue();

                // Each value must be an ArrayList whose items 0 and 1 are the encrypted username
                // and encrypted password.
                if (!(entryValue instanceof ArrayList))
                {
                    return false;
                }

                final String domainUrl = (String) urlObject;
                ArrayList credentials = (ArrayList) entryValue;
                // Only the decrypted values go to the database and the map.
                final String username = configManager.decryptString((String) credentials.get(0));
                final String password = configManager.decryptString((String) credentials.get(1));
                ArrayList decryptedCredentials = new ArrayList(Arrays.asList(username, password));

                Uri uri = dao.insert3(domainUrl, decryptedCredentials);

                // Memory is updated only for entries the provider accepted.
                if(uri != null)
                {
                    synchronized (lock)
                    {
                        cache2.put(domainUrl, decryptedCredentials);
                    }
                }
            }
            // Returns true once the loop ends, even if some inserts returned null.
            return true;

        }
        else
        {
            Logger2.logWarn(TAG, "Error retrieving download auth cache from file.");
            return false;
        }
    }

    //To save DownloadAuthCache
    public void saveCredentials(String domainName, String userName, String password)
    {
        // An empty or null domain, user name or password makes the call do nothing.
        if(!TextUtils.isEmpty(domainName) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
        {
            // The key becomes whatever getHostOnly returns, so lookups must use that same form.
            domainName = UrlUtils.getHostOnly(domainName);
            ArrayList credentials = new ArrayList(Arrays.asList(userName, password));
            Uri uri = dao.insert3(domainName, credentials);

            synchronized (lock)
            {
                // If not saved to database dont save in memory
                if(uri!=null && cache2!=null)
                {
                    cache2.put(domainName,credentials);
                }
            }
        }
    }

    //Queries all cache rows from the database
    protected Cursor queryDatabase()
    {
        Cursor cursor = dao.queryAll();
        return cursor;
    }

    /**
     * A null argument is ignored. Otherwise the map is copied, so later changes to the argument do
     * not reach the cache.
     */
    void setCache(Map cacheFromDb)
    {
        if(cacheFromDb!= null)
        {
            synchronized (lock)
            {
                cache2 = new HashMap(cacheFromDb);
            }
        }
    }

    //Reads the cache rows from the database into a map of host to credentials
    private Map readCacheFromDatabase()
    {
        Map cacheFromDb = new HashMap();
        Cursor cursor = queryDatabase();

        if (cursor == null)
        {
            Logger2.logDebug(TAG, "IAAuthCacheStore Database is empty");
            return cacheFromDb;
        }
        else
        {
            // On an empty cursor, moveToFirst leaves it already after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                // The query used a null projection, so indexes 1, 2 and 3 follow the table's
                // column order. Index 0 is skipped.
                final String host = cursor.getString(1);
                final String username = cursor.getString(2);
                final String password = cursor.getString(3);
                List authCredentials = new ArrayList(Arrays.asList(username, password));
                // If a host appears in more than one row, the last row read wins.
                cacheFromDb.put(host, authCredentials);
                cursor.moveToNext();
            }
            cursor.close();
            return cacheFromDb;
        }
    }
}
