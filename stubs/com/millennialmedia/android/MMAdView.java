// Plain stand-in for the Millennial Media ad SDK, an ad service that cannot run here: no network, no ads.
// The banner view shows nothing and logs each ad request with its size and request values.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MMAdView extends View {
    private MMRequest request;
    private int width;
    private int height;

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void getAd() {
        Log.i("MMAdView", "getAd " + width + "x" + height + " " + request);
    }
}
