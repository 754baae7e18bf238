/*
 * Holds one credential string per host in a lock-guarded map and keeps it in step with the IA auth
 * cache table through the access layer. savePassword reduces the host to its host-only form,
 * inserts it into the database, and adds it to memory only when the insert returns a URI.
 * loadFromFile empties the map, then decrypts each entry of the persisted map held by the base
 * holder and stores it in both places. loadFromDatabase replaces the map with the rows read back,
 * and getInstance, synchronized on the class, hands out the single instance.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 *
 *  Singleton class to handle IAAuthCache Operations
 * */
public class IAAuthCacheStore extends CachedValueHolder {

    private static final String TAG = LogTagBuilder.tagFor("IAAuthCacheStore");
    private static IAAuthCacheStore instance = null;
    private ConfigurationManager configManager = ConfigurationManager.getInstance();
    /**
     * Maps host to its plain, already decrypted credential string.
     */
    private HashMap cache3 = new HashMap();
    private final Object lock = new Object();
    private IAAuthCacheDao dao;

    private IAAuthCacheStore()
    {
        dao = new IAAuthCacheAccessLayer();
    }

    public static synchronized IAAuthCacheStore getInstance()
    {
        if (instance == null) {
            instance = new IAAuthCacheStore();
        }
        return instance;
    }


    @Override
    protected String getStoreName()
    {
        return "IAAUTHCACHE";
    }

    /**
     * Used to clear the in-memory cache and the database.
     * @return Returns the number of IAAuthCache items flushed from database
     */
    public int clearAll()
    {
        if (cache3 != null)
        {
            synchronized (lock)
            {
                cache3.clear();
            }
        }
        // A null host removes every row. The provider's deleted-row count is returned.
        int rowCount = dao.delete(null);
        return rowCount;
    }

    public String getPassword(String hostKey)
    {
        synchronized (lock)
        {
            // Returns null for an unknown host. The key must match exactly, such as the host-only
            // form that savePassword stores.
            return (String) cache3.get(hostKey);
        }
    }



    // Loads the in-memory cache from the database
    public void loadFromDatabase()
    {
        Map cacheFromDb = readCacheFromDatabase();
        setCache(cacheFromDb);
    }


    /**
     * Loads the cache from the persisted file, decrypts each entry and stores it in the database.
     */
    public boolean loadFromFile()
    {
        Object cachedValue = super.getCachedValue();

        // This runs before the type check, so even a failed load leaves the map empty.
        setCache(new HashMap()); //start from an empty in-memory cache

        if (cachedValue instanceof Map)
        {
            Map map = (Map) cachedValue;
            Set<Map.Entry> entrySet = map.entrySet();

            for (Map.Entry urlPasswordEntry : entrySet)
            {
                Object urlObject = urlPasswordEntry.getKey();
                if (!(urlObject instanceof String))
                {
                    // A non-String key returns false, keeping any entries already inserted into
                    // the database and the map.
                    return false;
                }
                Object entryValue = urlPasswordEntry.getValue(); //encrypted value

                final String domainUrl = (String) urlObject;
                // The value is cast to String before decrypting, so a non-String value throws
                // ClassCastException instead of returning false.
                final String decryptedPassword = configManager.decryptString((String) entryValue);
                Uri uri = dao.insert4(domainUrl, decryptedPassword);
                // Only values the provider accepted are put into memory.
                if(uri != null)
                {
                    synchronized (lock)
                    {
                        cache3.put(domainUrl, decryptedPassword);
                    }
                }
            }
            // Returns true once the loop ends, whether or not every insert succeeded.
            return true;

        }
        else
        {
            Logger2.logWarn(TAG, "Error retrieving IA auth cache from file.");
            return false;
        }
    }

    //To save IAAuthCache
    public void savePassword(String hostName, String password)
    {
        // A null or empty host or password makes the call do nothing.
        if (!TextUtils.isEmpty(hostName) && !TextUtils.isEmpty(password))
        {
            hostName = UrlUtils.getHostOnly(hostName);
            Uri uri = dao.insert4(hostName, password);
            synchronized (lock)
            {
                // If not saved to database dont save in memory
                if (uri != null && cache3 != null)
                {
                    cache3.put(hostName, password);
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
     * A null argument is ignored. Otherwise a copy of the given map becomes the cache under the
     * lock.
     */
    public void setCache(Map cacheFromDb)
    {
        if (cacheFromDb != null)
        {
            synchronized (lock)
            {
                cache3 = new HashMap(cacheFromDb);
            }
        }
    }


    //Reads the cache rows from the database into a map of host to password
    private Map readCacheFromDatabase()
    {
        Map cacheFromDb = new HashMap();
        Cursor cursor = queryDatabase();

        if (cursor == null)
        {
            Logger2.logDebug(TAG, "IAAuthCacheStore Database is empty");
            return cacheFromDb;
        } else
        {
            // On an empty cursor, moveToFirst leaves it already after the last row, so no rows are
            // read.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // Column indexes 1 and 2 of the all-column query are read as the host and the
                // credential string.
                final String host = cursor.getString(1);
                final String password = cursor.getString(2);
                cacheFromDb.put(host, password);
                cursor.moveToNext();
            }
            cursor.close();
            return cacheFromDb;
        }
    }

}
