/** Stand-in for the Facebook SDK's ShareContent: common base of what a share dialog can show. */
package com.facebook.share.model;

public abstract class ShareContent {

    ShareContent() {
    }
}
