package pdf;

/**
 * Interface for handling measurements
 */
interface Metric {
    /**
     * Measure using the given value lookup
     * @param vs The lookup to determine the value
     * @return the result of the measurement
     */
    public double measure(ValueLookup vs);
}
