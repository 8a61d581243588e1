// Stand-in for the Facebook Android SDK (com.facebook:facebook-login): the login button. A click
// starts a login through LoginManager with the permissions and callback given to the button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed English text in this stub; the SDK's button takes its label from resources and
        // changes it after a login.
        setText("Continue with Facebook");
        setOnClickListener(v -> login());
    }

    public void setPermissions(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    /**
     * Each click starts a login in this stub; the SDK's button logs out instead while a user is
     * logged in.
     */
    private void login() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            if (callback != null) callback.onError(new FacebookException("LoginButton needs an Activity"));
            return;
        }
        try {
            LoginManager.getInstance().logIn(activity, permissions);
        } catch (android.content.ActivityNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("Facebook login is not available"));
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
