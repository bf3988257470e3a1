// Stand-in for the Google Play services common library, which can't be had here: the failure
// handed to GoogleApiClient.OnConnectionFailedListener; it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {

    public ConnectionResult() {
    }
}
