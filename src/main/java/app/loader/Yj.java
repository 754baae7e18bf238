package app.loader;

// String helper: Walks the characters of the text it is given.
public class Yj {
    private final String text;
    private int position;

    public Yj(String text) {
        this.text = text;
    }

    public boolean Wd() {
        return position < text.length();
    }

    public int od() {
        return text.charAt(position++);
    }
}
