package com.applovin.exoplayer2.a;

import android.content.Intent;

import com.velvoro.pack.view.filter.SaveActivity;

/**
 * The save screen's own callback (placed in this package by the obfuscator): starts the share
 * intent once the interstitial is done.
 */
public class m0_2 implements Runnable {
    private final SaveActivity activity;
    private final Intent intent;

    public m0_2(SaveActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
