// Plain stand-in for the Millennial Media ad SDK, an ad service that cannot run here: no network, no ads.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public final class MMSDK {
    public static void initialize(Context context) {
        Log.i("MMSDK", "initialize " + context.getPackageName());
    }
}
