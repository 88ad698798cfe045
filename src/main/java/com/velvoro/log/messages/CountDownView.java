/*
 * Shows a per-second countdown: onCountTick stores and displays a count, replays the exit
 * animation on the text and posts a delayed message that TickHandler turns into the next tick one
 * second later with the count reduced by one. Reaching zero hides the view and updates the
 * ShutterListener given as finished listener. onFinishInflate must have set secondsText before any
 * nonzero tick, since setText writes to it.
 */
package com.velvoro.log.messages;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvoro.provider.connection.home.ShutterListener;

import sweet.camera.selfie.R;

public class CountDownView extends FrameLayout {

    public TextView secondsText;

    /**
     * Count currently shown; each handler tick calls onCountTick with this value minus one.
     */
    public int remainingSeconds = 0;

    public final Handler tickHandler = new TickHandler();

    public CountDownFinishedListener finishedListener;

    public Animation exitAnimation;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.ecount_down_exit);
    }

    public void setText(int remainingSeconds) {
        secondsText.setText(String.format(getResources().getConfiguration().locale, "%d", remainingSeconds));
    }

    /**
     * Starting at 3 shows 3, then 2 and 1 a second apart, and the tick with 0 posts nothing
     * further; a start at 0 goes straight to the zero branch, where the cast needs the finished
     * listener to be a ShutterListener.
     */
    public void onCountTick(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;

        if (remainingSeconds == 0) {
            setVisibility(View.INVISIBLE);

            // The finished listener is expected to be the shutter listener
            ShutterListener shutterListener = (ShutterListener) finishedListener;
            shutterListener.countingDown = false;
            shutterListener.controller.reset();
            shutterListener.controller.refresh();
        } else {
            setText(remainingSeconds);
            // Resetting the animation and clearing the old one lets it replay from the start on
            // every tick instead of continuing a running one.
            exitAnimation.reset();
            secondsText.clearAnimation();
            secondsText.startAnimation(exitAnimation);
            // Message code 1 is the only one TickHandler acts on, so it must match the check
            // there.
            tickHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        secondsText = findViewById(R.id.remaining_seconds);
    }

    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                onCountTick(remainingSeconds - 1);
            }
        }
    }

    public void setCountDownFinishedListener(CountDownFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public interface CountDownFinishedListener {

    }
}
