package camera;

import division.DivisionInfo;

/**
 * The camera's screen divisions. Each id is the column count followed by the row count.
 */
public class CameraDivisions {
    /**
     * For example, 21 is two columns by one row, and 22 a two-by-two grid.
     */
    public static DivisionInfo[] divisions = {
            new DivisionInfo(11), new DivisionInfo(12), new DivisionInfo(21),
            new DivisionInfo(13), new DivisionInfo(31), new DivisionInfo(22)
    };
}
