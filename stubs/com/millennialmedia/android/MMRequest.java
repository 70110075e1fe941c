// Plain stand-in for the Millennial Media ad SDK, an ad service that cannot run here: no network, no ads.
// It keeps the targeting values and logs the user location that it is given.
package com.millennialmedia.android;

import android.location.Location;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MMRequest {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static void setUserLocation(Location location) {
        Log.i("MMRequest", "setUserLocation " + location);
    }

    public void setEducation(String education) {
        values.put("education", education);
    }

    public void setGender(String gender) {
        values.put("gender", gender);
    }

    public void setAge(String age) {
        values.put("age", age);
    }

    public void setMarital(String marital) {
        values.put("marital", marital);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
