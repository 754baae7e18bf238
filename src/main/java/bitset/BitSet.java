package bitset;

import java.util.Arrays;

/**
 * A simple, fast array of bits, represented compactly by an array of ints internally.
 *
 */
public final class BitSet implements Cloneable {

    private int[] bits;
    private int size;

    private static final int[] EMPTY_WORDS = new int[0];

    /**
     * Creates a new bit set. All bits are initially {@code false}.
     *
     * @param size number of bits
     */
    public BitSet(int size) {
        this.size = size;
        // Round up to the nearest 32 bits.
        this.bits = newWordArray(size);
    }

    BitSet(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    private static int[] newWordArray(int size) {
        return new int[(size + 31) / 32];
    }

    /**
     * Sets all of the bits in this BitSet to false.
     */
    public void clear() {
        int max = bits.length;
        for (int i = 0; i < max; i++) {
            bits[i] = 0;
        }
    }

    @Override
    public BitSet clone() {
        return new BitSet(bits.clone(), size);
    }

    /**
     * Returns true if the bit is set in the specified index.
     *
     * @param position index of the bit
     * @return true or false
     */
    public boolean get(int position) {
        return ((bits[position / 32] & (1 << (position & 0x1f))) != 0);
    }

    /**
     * <p>Gets the underlying array of 32-bit integers that represent the bits of this {@link
     * BitSet}. There are 32 bits per integer, bit 0 in the lowest bit of the first integer.
     * Changes to this array change the bit set.</p>
     *
     * @return the underlying array of bits.
     */
    public int[] getBits() {
        return bits;
    }

    /**
     * Returns the position of the next set bit at or after {@code position}.
     *
     * @param position index to start from
     * @return index or length of the BitSet
     */
    public int nextSetBit(int position) {
        if (position >= size) {
            return size;
        }
        int bit = position & 0x1f;
        for (int i = position / 32, mask = -(1 << bit); i < bits.length; i++, mask = ~0) {
            int word = bits[i] & mask;
            if (word != 0) {
                return Math.min(32 * i + Integer.numberOfTrailingZeros(word), size);
            }
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitSet)) {
            return false;
        }
        BitSet other = (BitSet) o;
        return size == other.size && Arrays.equals(bits, other.bits);
    }

    /**
     * Returns the position of the next unset bit at or after {@code position}.
     *
     * @param position index to start from
     * @return index or length of the BitSet
     */
    public int nextClearBit(int position) {
        if (position >= size) {
            return size;
        }
        int bit = position & 0x1f;
        for (int i = position / 32, mask = -(1 << bit); i < bits.length; i++, mask = ~0) {
            int word = ~bits[i] & mask;
            if (word != 0) {
                return Math.min(32 * i + Integer.numberOfTrailingZeros(word), size);
            }
        }
        return size;
    }

    /**
     * Returns the total number of bits in the underlying bit mask.
     *
     * @return The total number of bits in the underlying bitmask.
     */
    public int length() {
        return size;
    }

    /**
     * Checks whether all bits in the given range are set or all are unset.
     *
     * @param start start of the range
     * @param end end of the range, exclusive
     * @param value value the bits must have
     * @return boolean
     */
    public boolean rangeEquals(int start, int end, boolean value) {
        if (end < start || start < 0 || end > this.size) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true;
        }
        end--; // the last bit the loop checks
        int firstInt = start / 32;
        int lastInt = end / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1F;
            int lastBit = i < lastInt ? 31 : end & 0x1F;
            int mask = ((2 << lastBit) - (1 << firstBit));

            // Mask the bits in the bit vector that we care about
            int bits = this.bits[i] & mask;

            // See if they match the function parameter
            int want = value ? mask : 0;
            if (bits != want) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * size + Arrays.hashCode(bits);
    }

    /**
     * Reverses all bits.
     */
    public void reverse() {
        int[] newBits = new int[bits.length];
        // reverse all int's first
        int len = (size - 1) / 32;
        int oldLen = len + 1;
        for (int i = 0; i < oldLen; i++) {
            newBits[len - i] = Integer.reverse(bits[i]);
        }
        // now correct the int's if the bit size isn't a multiple of 32
        if (size != oldLen * 32) {
            int leftOffset = oldLen * 32 - size;
            int currentInt = newBits[0] >>> leftOffset;
            for (int i = 1; i < oldLen; i++) {
                int nextInt = newBits[i];
                currentInt |= nextInt << (32 - leftOffset);
                newBits[i - 1] = currentInt;
                currentInt = nextInt >>> leftOffset;
            }
            newBits[oldLen - 1] = currentInt;
        }
        bits = newBits;
    }

    /**
     * Sets a bit.
     * @param bitIndex bit index to set
     */
    public void set(int bitIndex) {
        bits[bitIndex / 32] |= 1 << (bitIndex & 0x1F);
    }

    /**
     * Sets a 32-bit word.
     *
     * @param bitIndex index of any bit in the word to set
     * @param newBits the new 32-bit word (32 bits)
     */
    public void setWord(int bitIndex, int newBits) {
        bits[bitIndex / 32] = newBits;
    }

    /**
     * Returns the space-filled bit pattern String representation of this bit set along the
     * lines of {@code " X..X.X.. XX......"}.
     * Bit 0 is plotted first. Space separators are output every 8 bits.
     *
     * @return Human-readable String
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(size + size / 8 + 1);
        for (int i = 0; i < size; i++) {
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
