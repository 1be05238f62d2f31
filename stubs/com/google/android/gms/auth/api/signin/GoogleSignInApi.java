/*
 * Stand-in for Google sign-in's result parsing. The sign-in screen's result carries the account's
 * name in GoogleSignInClient.EXTRA_ACCOUNT; that account is then the signed-in one. A result
 * without it fails with the message in GoogleSignInClient.EXTRA_STATUS_MESSAGE, if any.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (name == null) {
            String message = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_STATUS_MESSAGE);
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED, message));
        }
        GoogleSignIn.signedInAccount = new GoogleSignInAccount();
        return new GoogleSignInResult(GoogleSignIn.signedInAccount, Status.RESULT_SUCCESS);
    }
}
