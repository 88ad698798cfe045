/*
 * Checks that the view sizes itself square from its width: given exactly 300 wide and 120 high, it
 * measures 300 by 300 and ignores the height spec.
 */
package com.velvoro.transformation.plugins.common;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionImageViewTest {

    @Test
    public void measuresSquareFromWidth() {
        CollectionImageView view = new CollectionImageView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }
}
