package kk;

// String helper: Holds key tables; hands the text back as given.
public class UE {
    public static final short[] Vh = {0x5f, 0x3a, 0x71, 0x2c};

}
