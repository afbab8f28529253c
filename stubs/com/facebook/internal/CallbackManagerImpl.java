/**
 * Stand-in for the Facebook SDK's CallbackManager implementation: a map from request code to
 * handler, and the one place that turns an activity result into onSuccess / onCancel / onError.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class CallbackManagerImpl implements CallbackManager {

    /** Extra carrying an error message; its presence makes the result an error. */
    public static final String EXTRA_ERROR = "com.facebook.stand_in.ERROR";

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();

    private interface Handler {
        void handle(int resultCode, Intent data);
    }

    /**
     * Registers callback for results under requestCode, replacing any earlier one. On RESULT_OK
     * without an error extra, success turns the result data into the callback's value; it may
     * throw FacebookException to report an error instead.
     */
    public static <T> void register(CallbackManager manager, int requestCode,
            FacebookCallback<T> callback, Function<Intent, T> success) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) manager).handlers.put(requestCode,
                (resultCode, data) -> dispatch(resultCode, data, callback, success));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }

    private static <T> void dispatch(int resultCode, Intent data, FacebookCallback<T> callback,
            Function<Intent, T> success) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        T result;
        try {
            result = success.apply(data);
        } catch (FacebookException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(result);
    }
}
