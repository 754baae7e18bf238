package app.clipboard;

public interface ClipboardHost {
    ClipboardPolicy getClipboardPolicy();
}
