package app.profile.xml;

import android.os.Bundle;

import org.xml.sax.SAXException;

/**
 * One characteristic of a profile: its parms go into its bundle, typed as BundleXmlParser types
 * them; a child characteristic's bundle sits in this bundle under the child's uuid. Parms of a
 * type BundleXmlParser does not know go to putCustomValue.
 */
public abstract class ProfileEntry {

    private final String uuid;
    private final BundleXmlParser parms;

    public ProfileEntry(String uuid, String type) {
        this.uuid = uuid;
        this.parms = new BundleXmlParser(uuid, (Bundle) null, this);
    }

    public String getKey() {
        return uuid;
    }

    public Bundle getBundle() {
        return parms.currentBundle;
    }

    public void addChild(ProfileEntry child) {
        getBundle().putBundle(child.getKey(), child.getBundle());
    }

    public void setParameter(String name, String value, String type) {
        try {
            parms.setParameter(name, value, type);
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse parameter " + name, e);
        }
    }

    protected abstract void putCustomValue(Bundle bundle, String type, String name, String value);
}
