package colorpicker;

/**
 * A part of the colour picker: it takes a colour as HSV values and passes its own changes on to
 * the listeners added to it.
 */
public interface ColorListener {
    /**
     * hsv holds hue, saturation and value, in that order.
     */
    void setColor(float[] hsv);

    /**
     * The added listener is sent this part's own colour changes.
     */
    void addListener(ColorListener listener);
}
