/*
 * Mutable sample pairing a time with a float value; VelocityEstimator reuses instances by
 * overwriting both fields.
 */
package tracking;

public final class DataPointAtTime {

    // Dimension (value) recorded at time
    private float value;
    // Time at which the value was recorded
    private long dataPoint;

    public DataPointAtTime(long time, float value) {
        this.dataPoint = time;
        this.value = value;
    }

    public final float getValue() { return value; }

    public final long getTime() { return dataPoint; }

    /**
     * Despite its name this writes the value, while setTime writes the field named dataPoint.
     */
    public final void setDataPoint(float value) { this.value = value; }

    public final void setTime(long time) { this.dataPoint = time; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataPointAtTime)) return false;

        DataPointAtTime that = (DataPointAtTime) other;
        if (this.dataPoint != that.dataPoint) return false;
        // Float.compare makes NaN equal to NaN and 0.0f differ from -0.0f, which matches
        // Float.hashCode below.
        return Float.compare(this.value, that.value) == 0;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(dataPoint);
        result = 31 * result + Float.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        // The label time= prints the dataPoint field and the label dataPoint= prints the value.
        return "DataPointAtTime(time=" + dataPoint + ", dataPoint=" + value + ')';
    }
}
