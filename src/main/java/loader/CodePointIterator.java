package loader;

// String helper: Walks the characters of the text it is given.
public class CodePointIterator {
    private final String text;
    private int position;

    public CodePointIterator(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return position < text.length();
    }

    public int next() {
        int code = text.codePointAt(position);
        position += Character.charCount(code);
        return code;
    }
}
