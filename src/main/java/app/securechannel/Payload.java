/*
 * Pairs a byte payload with a label; it counts as valid only when data is non-null and the label
 * is non-empty, so EMPTY never is.
 */
package app.securechannel;

public class Payload {
    public static final Payload EMPTY = new Payload(null, null);
    public final String label;
    public byte[] data;

    public Payload(byte[] data, String label) {
        this.data = data;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public byte[] getData() {
        return this.data;
    }

    public boolean isValid() {
        return this.data != null && this.label != null && this.label.length() > 0;
    }
}
