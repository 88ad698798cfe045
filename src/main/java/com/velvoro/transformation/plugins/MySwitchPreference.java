/*
 * Styles a switch preference row when it is bound: onBindView sets a minimum row height from a
 * dimension resource, then passes the row view to styleViews. styleViews walks the view tree
 * recursively. Each TextView it reaches gets the settings title size and the main text color, or
 * textColor when useCustomTextColor is set. The first Switch found in a group gets a narrow
 * minimum width, thumb padding and a text appearance.
 */
package com.velvoro.transformation.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvoro.provider.connection.home.DensityUtil;

import sweet.camera.selfie.R;

public class MySwitchPreference extends SwitchPreference {

    public int textColor;
    /**
     * textColor is applied only while this flag is true; otherwise the main_text color resource is
     * used.
     */
    public boolean useCustomTextColor = false;

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    // Add Text size and color + Increase widths
    public final void styleViews(ViewGroup content) {
        Resources res = getContext().getResources();
        for (int i = 0, n = content.getChildCount(); i < n; i++) {
            View v = content.getChildAt(i);
            if (v instanceof Switch) {
                Switch switchView = (Switch) v;
                switchView.setSwitchMinWidth(DensityUtil.dpToPx(20));
                switchView.setThumbTextPadding(DensityUtil.dpToPx(5));
                switchView.setSwitchTextAppearance(getContext(), R.style.SwitchTextAppearance);
                // Returning here stops the scan of the current group, so children after the switch
                // in the same group are not styled.
                return;
            }
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        res.getDimension(R.dimen.setting_title_font_size)
                );
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_text));
                if (useCustomTextColor) {
                    textView.setTextColor(textColor);
                }
            } else if (v instanceof ViewGroup) {
                styleViews((ViewGroup) v);
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        if (view instanceof ViewGroup) {
            view.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.setting_min_height));
            styleViews((ViewGroup) view);
        }
    }
}
