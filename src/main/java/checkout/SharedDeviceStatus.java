package checkout;

/**
 * The shared device's check-out state as the agent app's SDK service answers it in JSON, read by
 * SDKManager.getSharedDeviceStatus (Gson). Nothing in the app reads its fields.
 */
public class SharedDeviceStatus {
}
