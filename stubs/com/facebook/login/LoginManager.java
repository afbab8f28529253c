/**
 * Stand-in for the Facebook SDK's LoginManager: starts a sign-in screen for result and turns the
 * answer (extras below) into the current token and profile and a callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    /** Action of the intent that starts the sign-in screen. */
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    /** Request code the sign-in screen is started under. */
    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    /** Request extra: ArrayList&lt;String&gt; of the requested read permissions. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";
    /** Answer extras (strings), except EXTRA_EXPIRES, a long of epoch milliseconds (absent: no expiry). */
    public static final String EXTRA_TOKEN = "com.facebook.stand_in.TOKEN";
    public static final String EXTRA_EXPIRES = "com.facebook.stand_in.EXPIRES";
    public static final String EXTRA_ID = "com.facebook.stand_in.ID";
    public static final String EXTRA_NAME = "com.facebook.stand_in.NAME";
    public static final String EXTRA_PICTURE = "com.facebook.stand_in.PICTURE";
    /** Answer extra: an error message; if present the result is an error whatever the result code. */
    public static final String EXTRA_ERROR = CallbackManagerImpl.EXTRA_ERROR;

    private static final LoginManager INSTANCE = new LoginManager();

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.register(callbackManager, LOGIN_REQUEST_CODE, callback, LoginManager::signIn);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        // Unlike the SDK, which opens its own login screen, this starts whatever activity answers
        // ACTION_LOGIN.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private static LoginResult signIn(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            throw new FacebookException("sign-in answer carries no " + EXTRA_TOKEN);
        }
        Date expires = data.hasExtra(EXTRA_EXPIRES) ? new Date(data.getLongExtra(EXTRA_EXPIRES, 0L)) : null;
        String picture = data.getStringExtra(EXTRA_PICTURE);
        AccessToken accessToken = new AccessToken(token, expires);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                picture == null ? null : Uri.parse(picture)));
        return new LoginResult(accessToken);
    }
}
