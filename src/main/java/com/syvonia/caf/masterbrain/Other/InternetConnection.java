/*
 * Reports whether the device currently has an active network by asking the activity's
 * ConnectivityManager.
 */
package com.syvonia.caf.masterbrain.Other;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    Context context;
    Activity activity;

    public InternetConnection(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network. A non-null one is reported as
        // connected without checking its state further.
        return ni != null;
    }
}
