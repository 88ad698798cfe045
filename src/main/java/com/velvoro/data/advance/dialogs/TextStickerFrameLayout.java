package com.velvoro.data.advance.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container the stickers are added to, over the photo. Each sticker fills it and takes only
 * the touches that land on it; the rest fall through to the photo below.
 */
public class TextStickerFrameLayout extends FrameLayout {

    /**
     * The (Context, AttributeSet) constructor lets the layout be inflated from XML.
     */
    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
