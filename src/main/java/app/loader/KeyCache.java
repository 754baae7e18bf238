package app.loader;

// String helper: Walks the characters of the text it is given.
public class KeyCache {
    private final String text;
    private int position;

    public KeyCache(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return position < text.length();
    }

    public int next() {
        return text.charAt(position++);
    }

    public static int getCachedValue() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int resolveHash() {
        return SecureSeed.nextInt();
    }

    public static int nextKey() {
        return SecureSeed.nextInt();
    }

    public static int getKey() {
        return SecureSeed.nextInt();
    }
}
