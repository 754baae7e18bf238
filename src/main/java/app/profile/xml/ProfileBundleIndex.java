/*
 * Builds a lazily parsed index over a provisioning document: each characteristic becomes an entry
 * keyed by uuid, linked to its parent entry and grouped by type in document order. Parameters are
 * applied to their characteristic's entry, and custom-typed values are routed to applySetting.
 * Each getter calls parse first, and the underlying parse runs at most once per instance.
 */
package app.profile.xml;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public abstract class ProfileBundleIndex extends AbstractProfileParser {

    private final WeakReference contextRef;
    private Map entriesByKey;
    private volatile Map entriesByGroup;
    private volatile boolean parsed;

    public ProfileBundleIndex(Context context, String xml) {
        super(xml);
        contextRef = new WeakReference(context);
    }

    @Override
    protected void onUuid(String value) {
    }

    @Override
    protected void onProfileStart(String id, String name, String removalAllowed,
                                  String removalPassword, String persistAllowed) {
    }

    @Override
    protected void onCharacteristic(String uuid, String type, String uuid2, String name, String parentUuid) {
        ProfileEntry entry = new IndexedProfileEntry(uuid, type);
        // A repeated uuid replaces the earlier entry in the key map, while both stay in the type
        // group.
        entriesByKey.put(uuid, entry);
        if (!TextUtils.isEmpty(parentUuid)) {
            // The parent must already be indexed, since it is looked up by the enclosing
            // characteristic's uuid.
            ProfileEntry parent = (ProfileEntry) entriesByKey.get(parentUuid);
            parent.addChild(entry);
        }
        if (!entriesByGroup.containsKey(type)) {
            List group = new LinkedList();
            group.add(entry);
            entriesByGroup.put(type, group);
        } else {
            ((List) entriesByGroup.get(type)).add(entry);
        }
    }

    @Override
    protected void onParm(String uuid, String name, String value, String type) {
        // Parameters of characteristics that were not indexed, such as ones with a blank type, are
        // ignored.
        ProfileEntry entry = (ProfileEntry) entriesByKey.get(uuid);
        if (entry != null) {
            entry.setParameter(name, value, type);
        }
    }

    @Override
    public void parse() throws SAXException {
        // The volatile flag lets later calls return without locking; the null check inside the
        // lock stops a waiting thread from parsing again.
        if (parsed) {
            return;
        }
        synchronized (this) {
            if (entriesByGroup == null) {
                entriesByGroup = new LinkedHashMap();
                entriesByKey = new LinkedHashMap();
                try {
                    super.parse();
                } finally {
                    // Set in finally, so a failed parse is not retried: only the first caller sees
                    // the exception, and later calls use whatever was indexed before the failure.
                    parsed = true;
                }
                return;
            }
        }
    }

    public Set getGroupNames() throws SAXException {
        parse();
        return entriesByGroup.keySet();
    }

    public Bundle getBundles(String groupName) throws SAXException {
        parse();
        if (!entriesByGroup.containsKey(groupName)) {
            // A missing group gives Bundle.EMPTY here, null from getBundleList, and getEntryBundle
            // gives Bundle.EMPTY for an unknown uuid.
            return Bundle.EMPTY;
        }
        List group = (List) entriesByGroup.get(groupName);
        // Each entry's bundle is stored under its getKey value, so entries with the same key keep
        // only the last one.
        Bundle result = new Bundle(group.size());
        for (Object obj : group) {
            ProfileEntry entry = (ProfileEntry) obj;
            result.putBundle(entry.getKey(), entry.getBundle());
        }
        return result;
    }

    public List getBundleList(String groupName) throws SAXException {
        parse();
        if (!entriesByGroup.containsKey(groupName)) {
            return null;
        }
        List group = (List) entriesByGroup.get(groupName);
        List result = new ArrayList(group.size());
        for (Object obj : group) {
            result.add(((ProfileEntry) obj).getBundle());
        }
        return result;
    }

    public Bundle getEntryBundle(String uuid) throws SAXException {
        parse();
        ProfileEntry entry = (ProfileEntry) entriesByKey.get(uuid);
        if (entry != null) {
            return entry.getBundle();
        }
        return Bundle.EMPTY;
    }

    protected abstract void applySetting(Bundle bundle, String name, String value, String type);

    class IndexedProfileEntry extends ProfileEntry {

        IndexedProfileEntry(String uuid, String type) {
            super(uuid, type);
        }

        @Override
        protected void putCustomValue(Bundle bundle2, String name, String value, String type) {
            applySetting(bundle2, name, value, type);
        }
    }
}
