package com.bramerel.frame.model;

import android.view.ViewGroup;

/**
 * Part of the banner ad stand-in (the ad network is not rebuilt here): a banner parked while
 * another screen holds it, with the container it goes back into and its ads type.
 */
public class IronModel {
    /**
     * The container the parked banner goes back into when its activity resumes.
     */
    private final ViewGroup container;
    private final int adsType;

    public IronModel(ViewGroup container, int adsType) {
        this.container = container;
        this.adsType = adsType;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getAdsType() {
        return adsType;
    }
}
