// Stand-in for the Google Play services sign-in client, which can't be had here. It holds no account
// of its own: connect() signs in the account given by the person running the app through the system
// properties standin.account.name, standin.account.email and (optional) standin.account.photo. With
// no email given the connection fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListeners);
        }
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private String name;
    private String email;
    private String photoUrl;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    /** Signs in the account from the system properties and tells the callbacks, on the calling thread. */
    public void connect() {
        String givenEmail = System.getProperty("standin.account.email", "").trim();
        if (givenEmail.isEmpty()) {
            disconnect();
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(new ConnectionResult());
            }
            return;
        }
        String givenName = System.getProperty("standin.account.name", "").trim();
        email = givenEmail;
        name = givenName.isEmpty() ? givenEmail : givenName;
        photoUrl = System.getProperty("standin.account.photo", "").trim();
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        name = null;
        email = null;
        photoUrl = null;
    }

    /** The connected account's name (its email when no name was given); null when not connected. */
    public String getAccountName() {
        return name;
    }

    /** The connected account's email; null when not connected. */
    public String getAccountEmail() {
        return email;
    }

    /** The connected account's photo URL, "" when none was given; null when not connected. */
    public String getAccountPhotoUrl() {
        return photoUrl;
    }
}
