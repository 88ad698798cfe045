/*
 * Configures a settings row so that, each time its view is bound, the row gets a minimum height
 * and every TextView inside it, at any depth, gets the same font size and text color from
 * resources. onBindView sets the height and then passes the row to the recursive styling walk.
 */
package com.velvoro.globals.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import sweet.camera.selfie.R;

public class MyPreference extends Preference {

    public MyPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks the children depth-first. TextViews are restyled, other ViewGroups are recursed into,
     * and every other view is left alone. getDimension already returns pixels, so COMPLEX_UNIT_PX
     * keeps the size from being scaled a second time.
     */
    @SuppressLint("NewApi")
    public final void styleTextViews(final ViewGroup root) {
        final Resources resources = getContext().getResources();

        final int groupCount = root.getChildCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            final View view = root.getChildAt(groupIndex);
            if (view instanceof TextView) {
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.setting_title_font_size));
                ((TextView)view).setTextColor(ContextCompat
                        .getColor(getContext(), R.color.main_text));
            } else if (view instanceof ViewGroup) {
                styleTextViews((ViewGroup) view);
            }
        }
    }

    @Override
    public void onBindView(final View view) {
        super.onBindView(view);

        if (view instanceof ViewGroup) {
            final Resources resources = getContext().getResources();
            ((ViewGroup)view)
                    .setMinimumHeight(resources.getDimensionPixelSize(R.dimen.setting_min_height));
            styleTextViews((ViewGroup) view);
        }
    }
}
