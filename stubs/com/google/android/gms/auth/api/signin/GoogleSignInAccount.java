/*
 * Stand-in for a signed-in Google account (play-services-auth).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
