/*
 * Request paths relative to serverUrl; each weather path takes an encoded value appended after its
 * '='.
 */
package com.dravevel.android.emergentpro.common;

public class Constant {
    public static final String SEARCHCITYWEATHERURL = "weather/city?name=";
    public static final String SEARCHSCENICWEATHERURL = "weather/scenic?code=";
    public static final String SEARCHCITYSURL = "cities.json";
}
