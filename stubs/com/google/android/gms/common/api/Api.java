// Stand-in for the Google Play services common library, which can't be had here: the type of an
// API handed to GoogleApiClient.Builder.addApi; it carries nothing.
package com.google.android.gms.common.api;

public class Api<O> {
}
