package mitano;

public interface ProfileListener {
    void onProfileFetched(String profile);
}
