// Stand-in for the Google sign-in service, which is not rebuilt here. Nobody is signed in unless a
// test's own call signs someone in.
package com.google.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInStandIn {
    private String account;
    private String token;

    public void signIn(String account, String token) {
        this.account = account;
        this.token = token;
    }

    /** The session's token, null when nobody is signed in. */
    public String getToken() {
        return token;
    }

    /** A one-time auth code for the signed-in account and the client, null when signed out. */
    public String getAuthCode(String clientId) {
        return account == null ? null
                : UUID.nameUUIDFromBytes((account + "/" + clientId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
