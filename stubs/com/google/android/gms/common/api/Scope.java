// Stand-in for the Google Play services common library, which can't be had here: a sign-in scope
// name; the stand-in GoogleApiClient does not check scopes.
package com.google.android.gms.common.api;

public class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
