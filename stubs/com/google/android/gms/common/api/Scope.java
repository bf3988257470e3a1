// Stand-in for the Google Play services common library, which can't be had here: a sign-in scope
// name; the stand-in GoogleApiClient does not check scopes.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String name) {
    }
}
