package app.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class ArrayUtils {


    /**
     * Creates a new array object from the source array.
     *
     * @param source original array
     * @return new array
     */
    public static Object[] cloneArray(Object[] source) {
        if (source == null) {
            return null;
        }
        return (Object[]) source.clone();
    }

    /**
     * Returns a length of array.
     *
     * @param array The array
     * @return length of the array passed, 0 if the array is null
     */
    public static int lengthOf(Object array) {
        if (array == null) {
            return 0;
        }
        return Array.getLength(array);
    }

    public static boolean isEmptyBytes(final byte array[]) {
        return lengthOf(array) == 0;
    }

    public static boolean isEmptyChars(final char array[]) {
        return lengthOf(array) == 0;
    }

    public static boolean isEmptyInts(final int array[]) {
        return lengthOf(array) == 0;
    }

    public static boolean isEmptyObjects(final Object[] array) {
        return lengthOf(array) == 0;
    }

    /**
     * Returns the part of the array before the first NUL character.
     * @param array
     * @return the truncated copy, or the array itself if it is null, empty or has no NUL
     */
    public static char[] truncateAtNul(final char[] array) {
        if(array == null || array.length <= 0) {
            return array;
        }

        for(int i = 0; i < array.length; i++) {
            if(array[i] == '\u0000') {
                return Arrays.copyOfRange(array, 0, i);
            }
        }

        // NUL wasn't found
        return array;
    }

    /**
     * Formats each byte with a fixed format and joins the results.
     *
     * @param array byte array
     * @return string formatted representation
     */
    public static String toByteString(byte[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            builder.append(String.format("", array[i]));
        }
        return builder.toString();
    }

    /**
     * Converts an list of integers to an array of integers.
     *
     * @param list        List
     * @return An array of int.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer element : list) {
            ret[i++] = element;
        }
        return ret;
    }

    /**
     * Converts an set of integers to an array of integers.
     *
     * @param set set
     * @return An array of int.
     */
    public static int[] setToIntArray(Set<Integer> set) {
        int[] ret = new int[set.size()];
        int i = 0;
        for (Integer element : set) {
            ret[i++] = element;
        }
        return ret;
    }

    /**
     * Converts an array of primitive integers to an array of Integers.
     *
     * @param primitiveIntegerArray an array of primitive integers.
     * @return An array of Integer.
     */
    public static Integer[] toIntegerArray(int[] primitiveIntegerArray) {
        if (primitiveIntegerArray == null) {
            return null;
        } else if (primitiveIntegerArray.length == 0) {
            return EMPTY_INTEGERS;
        }
        final Integer[] result = new Integer[primitiveIntegerArray.length];
        for (int i = 0; i < primitiveIntegerArray.length; i++) {
            result[i] = primitiveIntegerArray[i];
        }
        return result;
    }

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Integer[] EMPTY_INTEGERS = new Integer[0];
    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Concatenate multiple arrays into a single array.
     *
     * @param array1 the first array, its component type is used for the result.
     * @param otherArrays the elements appended after it.
     * @return A single array.
     */
    public static Object[] concatArrays(Object[] array1, Object... otherArrays) {

        if (array1 == null) {
            return cloneArray(otherArrays);
        } else if (otherArrays == null) {
            return cloneArray(array1);
        }

        Class<?> type1 = array1.getClass().getComponentType();
        Object[] joinedArray = (Object[]) Array.newInstance(
                type1, array1.length + otherArrays.length);
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);

        try {
            System.arraycopy(otherArrays, 0, joinedArray, array1.length,otherArrays.length);
        } catch (ArrayStoreException ase) {
            // Check if failure is due to incompatible types across arrays.
            Class<?> type2 = otherArrays.getClass().getComponentType();
            if (!type1.isAssignableFrom(type2)) {
                throw new IllegalArgumentException(
                        "Cannot store " + type2.getName() + " in an array of " + type1.getName(),
                        ase);
            }
            throw ase;
        }
        return joinedArray;
    }
}
