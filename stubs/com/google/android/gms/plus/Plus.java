// Stand-in for the Google Play services plus library, which can't be had here: only the API token
// handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Void> API = new Api<Void>();

    private Plus() {
    }
}
