// Stand-in for the Facebook Android SDK's LoginResult: the token a login made (its granted and
// denied permissions are the token's e() and f()).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    /** The new token. */
    public AccessToken getAccessToken() {
        return token;
    }
}
