package kk;

// String helper: Walks the characters of the text it is given.
public class rz {
    private final String text;
    private int position;

    public rz(String text) {
        this.text = text;
    }

    public boolean fh() {
        return position < text.length();
    }

    public int Wh() {
        return text.charAt(position++);
    }
}
