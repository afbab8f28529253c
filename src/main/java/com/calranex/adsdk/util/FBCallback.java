package com.calranex.adsdk.util;

/**
 * Result of a Facebook login or share.
 */
public interface FBCallback {
	/**
	 * Called once the login or share has gone through.
	 */
	void onSucceed();

	/**
	 * msg says why it did not, e.g. "no login" when sharing without an access token.
	 */
	void onFail(String msg);
}
