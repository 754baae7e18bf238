package app.loader;

public class Scale {
    public static double value;
}
