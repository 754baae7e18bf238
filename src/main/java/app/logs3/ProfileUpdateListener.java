package app.logs3;

/** What SDKManager.getSDKProfile hands out: the manager that follows the agent's SDK profile updates. */
public interface ProfileUpdateListener {
}
