// Stand-in for the Facebook Android SDK (com.facebook:facebook-login): the outcome of a login.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Unlike the SDK's LoginResult, this one has no recently denied permissions.
 */
public final class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
