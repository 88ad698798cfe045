package com.bramerel.frame.model;

import java.io.Serializable;

/**
 * One entry of the "adsApp" list in an {@link AdsResponse}.
 */
public class Ads implements Serializable {
}
