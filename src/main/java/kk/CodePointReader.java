package kk;

// String helper: Walks the characters of the text it is given.
public class CodePointReader {
    private final String text;
    private int position;

    public CodePointReader(String text) {
        this.text = text;
    }

    public boolean hasMore() {
        return position < text.length();
    }

    public int nextCodePoint() {
        int code = text.codePointAt(position);
        position += Character.charCount(code);
        return code;
    }
}
