package app.util;

public interface Callback extends Logger2.LogListener {
}
