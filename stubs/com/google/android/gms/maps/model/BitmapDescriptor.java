// Stand-in for the Google Maps Android API, which cannot run here: names the drawable of a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Exposed here, unlike the real descriptor, which hides its source.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
