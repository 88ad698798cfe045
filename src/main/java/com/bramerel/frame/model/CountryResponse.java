/*
 * Gson model for a location lookup that returns all values as strings. Fields without
 * @SerializedName map to JSON keys of the same name. Only the country code and country name can be
 * read from outside.
 */
package com.bramerel.frame.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryResponse implements Serializable {
    private String geoplugin_request;
    private String geoplugin_status;
    private String geoplugin_delay;
    private String geoplugin_credit;
    private String geoplugin_city;
    private String geoplugin_region;
    private String geoplugin_regionCode;
    private String geoplugin_regionName;
    private String geoplugin_areaCode;
    private String geoplugin_dmaCode;
    @SerializedName("geoplugin_countryCode")
    private String geoplugin_countryCode;
    @SerializedName("geoplugin_countryName")
    private String geoplugin_countryName;
    private String geoplugin_inEU;
    private String geoplugin_euVATrate;
    private String geoplugin_continentCode;
    private String geoplugin_continentName;
    private String geoplugin_latitude;
    private String geoplugin_longitude;
    private String geoplugin_locationAccuracyRadius;
    private String geoplugin_timezone;
    private String geoplugin_currencyCode;
    private String geoplugin_currencySymbol;
    private String geoplugin_currencySymbol_UTF8;
    private String geoplugin_currencyConverter;

    /**
     * Takes all 24 values in field order. Gson can fill the same fields by reflection, without
     * going through this constructor.
     */
    public CountryResponse(String geoplugin_request, String geoplugin_status, String geoplugin_delay, String geoplugin_credit, String geoplugin_city, String geoplugin_region, String geoplugin_regionCode, String geoplugin_regionName, String geoplugin_areaCode, String geoplugin_dmaCode, String geoplugin_countryCode, String geoplugin_countryName, String geoplugin_inEU, String geoplugin_euVATrate, String geoplugin_continentCode, String geoplugin_continentName, String geoplugin_latitude, String geoplugin_longitude, String geoplugin_locationAccuracyRadius, String geoplugin_timezone, String geoplugin_currencyCode, String geoplugin_currencySymbol, String geoplugin_currencySymbol_UTF8, String geoplugin_currencyConverter) {
        this.geoplugin_request = geoplugin_request;
        this.geoplugin_status = geoplugin_status;
        this.geoplugin_delay = geoplugin_delay;
        this.geoplugin_credit = geoplugin_credit;
        this.geoplugin_city = geoplugin_city;
        this.geoplugin_region = geoplugin_region;
        this.geoplugin_regionCode = geoplugin_regionCode;
        this.geoplugin_regionName = geoplugin_regionName;
        this.geoplugin_areaCode = geoplugin_areaCode;
        this.geoplugin_dmaCode = geoplugin_dmaCode;
        this.geoplugin_countryCode = geoplugin_countryCode;
        this.geoplugin_countryName = geoplugin_countryName;
        this.geoplugin_inEU = geoplugin_inEU;
        this.geoplugin_euVATrate = geoplugin_euVATrate;
        this.geoplugin_continentCode = geoplugin_continentCode;
        this.geoplugin_continentName = geoplugin_continentName;
        this.geoplugin_latitude = geoplugin_latitude;
        this.geoplugin_longitude = geoplugin_longitude;
        this.geoplugin_locationAccuracyRadius = geoplugin_locationAccuracyRadius;
        this.geoplugin_timezone = geoplugin_timezone;
        this.geoplugin_currencyCode = geoplugin_currencyCode;
        this.geoplugin_currencySymbol = geoplugin_currencySymbol;
        this.geoplugin_currencySymbol_UTF8 = geoplugin_currencySymbol_UTF8;
        this.geoplugin_currencyConverter = geoplugin_currencyConverter;
    }

    /**
     * Null when the response has no such key.
     */
    public String getGeoplugin_countryCode() {
        return geoplugin_countryCode;
    }

    public String getGeoplugin_countryName() {
        return geoplugin_countryName;
    }
}
