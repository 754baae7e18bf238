package app.util;

public abstract class AbstractBase {
}
