package com.lanrilor.gateway;

import app.util.ObjectUtils;

/**
 * Orders versions numerically part by part, so 7.10 is greater than 7.9, unlike a string
 * comparison.
 */
public class ConsoleVersion implements Comparable<ConsoleVersion>
{
    /**
     * parseOrNull keeps static initialization from throwing; each literal here parses, so none of
     * these constants is null.
     */
    public static final ConsoleVersion SIX_DOT_FIVE = parseOrNull("6.5");

    public static final ConsoleVersion SEVEN_DOT_ONE = parseOrNull("7.1");

    public static final ConsoleVersion SEVEN_DOT_TWO = parseOrNull("7.2");

    public static final ConsoleVersion SEVEN_DOT_TWO_HOTFIX2 = parseOrNull("7.2.2.0");

    public static final ConsoleVersion SEVEN_DOT_THREE = parseOrNull("7.3");

    public static final ConsoleVersion SEVEN_DOT_THREE_HOTFIX5 = parseOrNull("7.3.5.0");

    public static final ConsoleVersion EIGHT_DOT_ZERO = parseOrNull("8.0");

    public static final ConsoleVersion EIGHT_DOT_FIVE = parseOrNull("8.5");

    public static final ConsoleVersion NINE_DOT_ZERO_FIVE = parseOrNull("9.0.5");

    /**
     * Equal to a version parsed from "9.1", since the absent patch defaults to 0.
     */
    public static final ConsoleVersion NINE_DOT_ONE_ZERO = parseOrNull("9.1.0");

    public static final ConsoleVersion NINE_DOT_ONE_ONE = parseOrNull("9.1.1");

    public static final ConsoleVersion NINE_DOT_ONE_TWO = parseOrNull("9.1.2");

    public static final ConsoleVersion NINE_DOT_TWO_ZERO = parseOrNull("9.2.0");

    /**
     * Indicates the major version, e.g. 7 in 7.1.2.3.
     */
    private Short major = 0;

    /**
     * Indicates the minor version, e.g. 1 in 7.1.2.3.
     */
    private Short minor = 0;

    /**
     * It indicates the patch, e.g. 2 in 7.1.2.3.
     */
    private Short patch = 0;

    /**
     * It indicates the build number, e.g. 3 in 7.1.2.3.
     */
    private Integer build = 0;

    /**
     * Returns null instead of throwing on any parse failure.
     */
    private static ConsoleVersion parseOrNull(String value)
    {
        ConsoleVersion result;
        try
        {
            result = new ConsoleVersion(value);
        }
        catch (Exception e)
        {
            result = null;
        }

        return result;
    }

    /**
     * @param consoleVersion : Console version in 7.1.2.3 format.
     * @throws Exception In cas there is some problem while parsing console version.
     */
    public ConsoleVersion(String consoleVersion) throws Exception
    {
        // Parts absent from the string keep their initial value of 0.
        parseParts(consoleVersion);
    }

    /**
     * Compares major, minor, patch and build parts in that order.
     *
     * @param other : Holds the property version
     * @return a negative value, zero or a positive value when this version is lower than, equal to or greater than the other.
     */
    @Override
    public int compareTo(ConsoleVersion other)
    {
        // other must not be null; its fields are read directly.
        int result = this.major.compareTo(other.major);

        if (result == 0)
        {
            result = this.minor.compareTo(other.minor);
            if (result == 0)
            {
                result = this.patch.compareTo(other.patch);
                if (result == 0)
                {
                    result = this.build.compareTo(other.build);
                }
            }
        }

        return result;
    }

    /**
     * Parses the parts of console version and assign it to major, minor, patch and build part. If any part is not present then it will
     * consider it 0 for that part.
     *
     * @param consoleVersion : The version of console in Major.Minor.Patch.Build format or a leading part of it.
     * @throws Exception : Exception while parsing the each part of it.
     */
    private void parseParts(String consoleVersion) throws Exception
    {
        if (consoleVersion == null)
        {
            throw new IllegalArgumentException("Console version cannot be null.");
        }

        // Only leading and trailing whitespace is removed; "7. 1" still fails, because parseShort
        // rejects spaces.
        String trimmed = consoleVersion.trim();

        // split drops trailing empty parts, so "7.1." parses as 7.1, while "..." gives no parts
        // and is rejected.
        String splits[] = trimmed.split("\\.");
        try
        {
            int length = splits.length;

            if (length == 0)
                throw new IllegalArgumentException("Invalid console version: " + consoleVersion);
            else if (length == 1)
            {
                // Major, minor and patch must fit a short (up to 32767); only build accepts the
                // full int range.
                major = Short.parseShort(splits[0]);
            }
            else if (length == 2)
            {
                major = Short.parseShort(splits[0]);
                minor = Short.parseShort(splits[1]);
            }
            else if (length == 3)
            {
                major = Short.parseShort(splits[0]);
                minor = Short.parseShort(splits[1]);
                patch = Short.parseShort(splits[2]);
            }
            else if (length == 4)
            {
                major = Short.parseShort(splits[0]);
                minor = Short.parseShort(splits[1]);
                patch = Short.parseShort(splits[2]);
                build = Integer.parseInt(splits[3]);
            }
            else
            {
                throw new IllegalArgumentException("Console version has more than 4 parts: " + consoleVersion);
            }
        }
        catch (NumberFormatException e)
        {
            // Only number errors are wrapped in a checked Exception; the IllegalArgumentExceptions
            // above propagate unwrapped.
            throw new Exception("Unable to parse console version: " + consoleVersion, e);
        }
    }

    /**
     * @param consoleVersion : Console Version
     * @return ConsoleVersion : Console version corresponds to Java version.
     * @throws Exception if there is some error then it indicates that it would more reasonable to use it with a try catch block.
     */
    public static ConsoleVersion fromString(String consoleVersion) throws Exception
    {
        return new ConsoleVersion(consoleVersion);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ConsoleVersion that = (ConsoleVersion) o;

        // Fields are never null after parsing, so equality matches compareTo returning 0, and
        // hashCode uses the same four fields.
        return ObjectUtils.equalsNullSafe(major, that.major) &&
                ObjectUtils.equalsNullSafe(minor, that.minor) &&
                ObjectUtils.equalsNullSafe(patch, that.patch) &&
                ObjectUtils.equalsNullSafe(build, that.build);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashAll(major, minor, patch, build);
    }

    /**
     * True when this version is at least the listed version of its own release line (same major
     * and minor), or at least the newest (last) listed version.
     */
    public boolean isSupported(ConsoleVersion[] versions)
    {
        for (ConsoleVersion v : versions)
        {
            if (major.equals(v.major) && minor.equals(v.minor) && isGreaterThanOrEqualTo(v))
                return true;
        }
        return versions.length > 0 && isGreaterThanOrEqualTo(versions[versions.length - 1]);
    }

    public boolean isGreaterThanOrEqualTo(ConsoleVersion other)
    {
        return compareTo(other) >= 0;
    }

    public boolean isLesserThan(ConsoleVersion other)
    {
        return compareTo(other) < 0;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isLesserThanOrEqualTo(ConsoleVersion other)
    {
        return compareTo(other) <= 0;
    }

    @Override
    public String toString()
    {
        return String.format("%s.%s.%s.%s", this.major, this.minor, this.patch, this.build);
    }
}
