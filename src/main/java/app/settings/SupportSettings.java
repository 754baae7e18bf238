package app.settings;

/**
 * The support contacts the console sends for this device: email and telephone (empty when unset).
 */
public class SupportSettings {
    public final String email;
    public final String phone;

    public SupportSettings(String email, String phone) {
        this.email = email;
        this.phone = phone;
    }
}
