/** Stand-in for the Facebook SDK's Profile: id, name and picture address, plus the current profile. */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static volatile Profile current;

    private final String id;
    private final String name;
    private final Uri picture;

    /** @param picture the picture address handed in at login; may be null */
    public Profile(String id, String name, Uri picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Replaces the current profile; live trackers hear of it if it is a different object. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (old != profile) {
            ProfileTracker.notifyTrackers(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picture address handed in at login. Without one, a relative address is built from the id
     * with the width and height as query parameters.
     */
    public Uri getProfilePictureUri(int width, int height) {
        if (picture != null) {
            return picture;
        }
        // Unlike the SDK's Graph API address, this one has no scheme or host.
        return new Uri.Builder()
                .path(id == null ? "" : id)
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
