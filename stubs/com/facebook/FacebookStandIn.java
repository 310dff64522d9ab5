// Stand-in for the Facebook sign-in service, which is not rebuilt here. Nobody is signed in unless a
// test's own call signs someone in; what is sent is kept as the service would receive it.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class FacebookStandIn {
    private String token;
    /** What the service received: "kind: payload". */
    public final List<String> received = new ArrayList<String>();

    public void signIn(String token) {
        this.token = token;
    }

    /** The session's access token, null when nobody is signed in. */
    public String getAccessToken() {
        return token;
    }

    /** Sends requests, a story or an invite; only a signed-in user can. */
    public boolean send(String kind, String payload) {
        if (token == null) {
            return false;
        }
        received.add(kind + ": " + payload);
        return true;
    }
}
