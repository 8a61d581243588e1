// Stand-in for the Facebook Android SDK (com.facebook:facebook-login). A login starts the SDK's
// login activity for a result under the Login request code, as the SDK does; the result comes back
// through the caller's onActivityResult and CallbackManager. The result Intent carries the extras
// EXTRA_ACCESS_TOKEN and EXTRA_USER_ID on success, or EXTRA_ERROR; RESULT_CANCELED is a cancel.
// Nothing is sent anywhere: there is no Facebook app or server here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    public static final String LOGIN_ACTIVITY_CLASS = "com.facebook.FacebookActivity";
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_ERROR = "com.facebook.error";

    private static LoginManager instance;

    private AccessToken currentAccessToken;
    private Collection<String> lastPermissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public Collection<String> getLastPermissions() {
        return lastPermissions;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        lastPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY_CLASS);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        currentAccessToken = null;
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            currentAccessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID));
            callback.onSuccess(new LoginResult(currentAccessToken, new HashSet<>(lastPermissions)));
        } else {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            callback.onError(new FacebookException(error != null ? error : "Facebook login failed"));
        }
        return true;
    }
}
