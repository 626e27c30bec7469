// Stand-in for the Facebook Android SDK's AccessToken: a login's token, user id and granted/denied
// read permissions; the current token is kept in memory.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    final String userId;
    private final Set<String> granted;
    private final Set<String> denied;

    public AccessToken(String token, String userId, Collection<String> granted, Collection<String> denied) {
        this.token = token;
        this.userId = userId;
        // Null collections throw here, where the SDK treats them as empty.
        this.granted = new HashSet<>(granted);
        this.denied = new HashSet<>(denied);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }

    /** Granted permissions. */
    public Set<String> getPermissions() {
        return granted;
    }

    /** Denied permissions. */
    public Set<String> getDeclinedPermissions() {
        return denied;
    }
}
