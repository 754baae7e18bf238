package profiles;

/**
 * The agent app's IntegratedAuthenticationProfile, which SDKManager reads from the JSON the agent's SDK service
 * answers (Gson). Nothing in the app reads its fields.
 */
public class IntegratedAuthenticationProfile {
}
