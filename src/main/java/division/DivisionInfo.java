package division;

/**
 * One way of dividing the camera screen into cells; its id names the division's stored filter.
 */
public class DivisionInfo {
    public final int id;

    public DivisionInfo(int id) {
        // Fixed once built, so the stored filter it names stays the same.
        this.id = id;
    }
}
