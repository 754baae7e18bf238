package profiles;

/**
 * The agent app's AnchorAppStatus, which SDKManager reads from the JSON the agent's SDK service
 * answers (Gson). The browser's SDK intent service reads its status (0: anchor ready).
 */
public class AnchorAppStatus {
    private int status;

    public int getStatus() {
        return status;
    }
}
