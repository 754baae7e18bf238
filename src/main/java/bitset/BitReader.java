package bitset;

/**
 * Reads individual bits from a byte array.
 *
 */

public final class BitReader {

    private final byte[] data;
    private int bytePos;
    private int bitPos;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public int bitsLeft() {
        return ((data.length - bytePos) * 8) - bitPos;
    }

    public int getBitPosition() {
        return bitPos;
    }

    public int getBytePosition() {
        return bytePos;
    }

    /**
     * Reads a given number of bits.
     * The first bit read ends up as the most significant of the returned bits.
     *
     * @param bitCount amount of bits to read
     * @return the bits as an integer
     * @throws IllegalArgumentException if the amount of bits is not between 1 and 32 or more bits
     *     are requested than are left
     */
    public int readBits(int bitCount) {
        if (bitCount < 1 || bitCount > 32 || bitCount > bitsLeft()) {
            throw new IllegalArgumentException(String.valueOf(bitCount));
        }
        int result = 0;
        if (bitPos > 0) {
            int firstBitCount = (8 - bitPos);
            int avail = Math.min(bitCount, firstBitCount);
            int mask = ((1 << avail) - 1) << (firstBitCount - avail);
            result = ((data[bytePos] & mask) >> (firstBitCount - avail));
            bitCount -= avail;
            bitPos += avail;
            if (bitPos == 8) {
                bitPos = 0;
                ++bytePos;
            }
        }
        if (bitCount > 0) {
            for (; bitCount >= 8; bitCount -= 8) {
                result <<= 8;
                result |= (data[bytePos] & 0xff);
                ++bytePos;
            }
            if (bitCount > 0) {
                int mask = ((1 << (bitCount))-1) << (8-bitCount);
                result <<= bitCount;
                result |= (data[bytePos] & mask) >> (8-bitCount);
                bitPos += bitCount;
            }
        }
        return result;
    }
}
