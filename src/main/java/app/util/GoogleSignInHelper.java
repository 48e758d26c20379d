/*
 * Static wrappers around Google Sign-In that hold no state. They build default options that also
 * request the email, create a client, launch the sign-in screen under RC_SIGN_IN, and sign out or
 * revoke access. The sign-in result comes back to the activity's onActivityResult with that
 * request code; initialize does nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Utility class to handle Google Sign-In authentication.
 */
public class GoogleSignInHelper {
    public static final int RC_SIGN_IN = 9001;

    public static void initialize(Context context) {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Returns null when no account has signed in on this device.
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public static GoogleSignInClient getSignInClient(Context context, GoogleSignInOptions signInOptions) {
        return GoogleSignIn.getClient(context, signInOptions);
    }

    public static GoogleSignInOptions getDefaultSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
    }

    public static void signOut(Activity activity, GoogleSignInClient signInClient,
            com.google.android.gms.tasks.OnCompleteListener<Void> listener) {
        // Registering with the activity removes the listener when that activity stops.
        signInClient.signOut().addOnCompleteListener(activity, listener);
    }

    public static void startSignInIntent(Activity activity, GoogleSignInClient signInClient) {
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public static void revokeAccess(Activity activity, GoogleSignInClient signInClient,
            com.google.android.gms.tasks.OnCompleteListener<Void> listener) {
        signInClient.revokeAccess().addOnCompleteListener(activity, listener);
    }
}
