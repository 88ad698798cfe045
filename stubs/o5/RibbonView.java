package o5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for android-ribbon's RibbonView (not served): a label whose tinted background, angle,
 * shadow and padding are set through its fields and applied by {@link #a()}.
 */
public class RibbonView extends TextView {
    /** Background drawable. */
    public Drawable b;
    /** Colour the background is tinted with. */
    public int c;
    /** Angle in degrees. */
    public float d;
    /** Shadow depth (elevation) in dp. */
    public float e;
    /** Padding left, top, right and bottom in dp. */
    public float f;
    public float g;
    public float h;
    public float i;

    /** The last argument is the library's default-argument mask; the screen gives no attributes. */
    public RibbonView(Context context, AttributeSet attrs, int defStyleAttr, int defaults) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies the fields to the view. */
    public void a() {
        if (b != null) {
            b = b.mutate();
            b.setTint(c);
        }
        setBackground(b);
        setRotation(d);
        float density = getResources().getDisplayMetrics().density;
        setElevation(e * density);
        setPadding(Math.round(f * density), Math.round(g * density), Math.round(h * density),
                Math.round(i * density));
    }
}
