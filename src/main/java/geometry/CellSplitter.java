package geometry;

import android.graphics.Rect;

/**
 * Splits a rectangle into the equal cells of a grid.
 */
public class CellSplitter {

    /**
     * The rows times columns cells of rect, row by row from the top left, or column by column
     * when columnMajor is set. Neighbouring cells share their edges, so the cells tile rect exactly.
     */
    public static Rect[] split(Rect rect, int rows, int columns, boolean columnMajor) {
        Rect[] cells = new Rect[Math.max(0, rows * columns)];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Multiplying before dividing spreads the remainder: width 100 in 3 columns gives
                // edges 0, 33, 66, 100.
                int left = rect.left + rect.width() * col / columns;
                int top = rect.top + rect.height() * row / rows;
                int right = rect.left + rect.width() * (col + 1) / columns;
                int bottom = rect.top + rect.height() * (row + 1) / rows;
                // With 2 rows and 3 columns, row 1, column 0 lands at index 3 row by row, and at
                // index 1 column by column.
                cells[columnMajor ? col * rows + row : row * columns + col] = new Rect(left, top, right, bottom);
            }
        }
        return cells;
    }
}
