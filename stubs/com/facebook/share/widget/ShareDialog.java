/**
 * Stand-in for the Facebook SDK's ShareDialog: starts a share screen for result with the content in
 * the extras below, and turns the answer into a callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    /** Action of the intent that starts the share screen. */
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    /** Request code the share screen is started under. */
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    /** Request extras for link content (strings; absent when not set). */
    public static final String EXTRA_CONTENT_TITLE = "com.facebook.stand_in.CONTENT_TITLE";
    public static final String EXTRA_CONTENT_DESCRIPTION = "com.facebook.stand_in.CONTENT_DESCRIPTION";
    public static final String EXTRA_CONTENT_URL = "com.facebook.stand_in.CONTENT_URL";
    public static final String EXTRA_IMAGE_URL = "com.facebook.stand_in.IMAGE_URL";
    /** Request extra for photo content: the number of photos (int). */
    public static final String EXTRA_PHOTO_COUNT = "com.facebook.stand_in.PHOTO_COUNT";
    /** Answer extra: an error message; if present the result is an error whatever the result code. */
    public static final String EXTRA_ERROR = CallbackManagerImpl.EXTRA_ERROR;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the SDK can say no, as for photos without the Facebook app.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.register(callbackManager, SHARE_REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    /**
     * The mode is ignored here; the SDK uses it to pick a dialog.
     */
    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            putIfSet(intent, EXTRA_CONTENT_TITLE, link.getContentTitle());
            putIfSet(intent, EXTRA_CONTENT_DESCRIPTION, link.getContentDescription());
            putIfSet(intent, EXTRA_CONTENT_URL, link.getContentUrl());
            putIfSet(intent, EXTRA_IMAGE_URL, link.getImageUrl());
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_PHOTO_COUNT, ((SharePhotoContent) content).getPhotos().size());
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    private static void putIfSet(Intent intent, String name, Object value) {
        if (value != null) {
            intent.putExtra(name, value instanceof Uri ? value.toString() : (String) value);
        }
    }
}
