// Stand-in for the Facebook SDK's login manager, which can't be had here. It holds no account of its
// own: logIn signs in the account given by the person running the app through the system properties
// standin.account.name and standin.account.email. With no email given the login is cancelled.
package com.facebook.login;

import android.app.Activity;

public class LoginManager {
    private static LoginManager instance;

    public interface Callback {
        void onSuccess(String id, String name, String email);

        void onCancel();
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Answers the callback on the calling thread. The id is a stable number made from the email. */
    public void logIn(Activity activity, Callback callback) {
        String email = System.getProperty("standin.account.email", "").trim();
        if (email.isEmpty()) {
            callback.onCancel();
            return;
        }
        String name = System.getProperty("standin.account.name", "").trim();
        String id = String.valueOf(email.toLowerCase().hashCode() & Integer.MAX_VALUE);
        callback.onSuccess(id, name.isEmpty() ? email : name, email);
    }

    /** Nothing is kept here, so there is nothing to forget. */
    public void logOut() {
    }
}
