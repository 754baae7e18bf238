package app.loader;

/**
 * Block padding scheme (BlockPadding): pads data to a block size, strips the padding, and checks
 * the trailing padding bytes.
 */
public interface Transformer {
    byte[] decodeRange(byte[] data, int length, int blockSize) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    byte[] decode(byte[] original) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int checksum(byte[] array);
}
