/*
 * Static helpers around the Facebook SDK that check login from the current access token, turn the
 * current profile into a JSON string, and hand login and sharing to LoginActivity and
 * ShareActivity along with an FBCallback that later receives the outcome. It also turns views into
 * bitmaps; ShareActivity captures its share card with saveCapturedImageToSdCard. Every log line
 * goes through Slog with a fixed prefix.
 */
package com.calranex.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.calranex.login.fb.LoginActivity;
import com.calranex.login.fb.ShareActivity;
import com.syrizo.ads.util.Slog;

import org.json.JSONObject;

public class FaceBookUtil {
	/**
	 * Logged in means a current token exists and has not expired, so a missing token and an
	 * expired one both count as logged out.
	 */
	public static boolean isLogin(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		boolean flag = accessToken != null && !accessToken.isExpired();
		log("is login = "+flag);
		return flag;
	}
	
	public static void log(String msg){
		Slog.d("facebook login : "+msg);
	}
	
	//*********************login*******************
	
	public static String getProfile(Context context){

		String profileJson = "";
		Profile profile = Profile.getCurrentProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		int cfg = 0;
		cfg |= profile != null ? 0x01:0x00;
		cfg = cfg & (accessToken!=null ? 0x01:0x00);
		// cfg ends at 1 only when both are non-null: the OR sets bit 0 for the profile and the AND
		// clears it when the token is null, so the reads below cannot hit a null profile or token.
		if(cfg>0){
			String token = accessToken.getToken();
			String id = profile.getId();
			String name = profile.getName();
			String picture =profile.getProfilePictureUri(64, 64).toString();
			JSONObject json = new JSONObject();
			try {
				json.put("token", token);
				json.put("id", id);
				json.put("name", name);
				json.put("picture", picture);
				profileJson = json.toString();
				log("profile : id = "+id+", name = "+name);
			} catch (Exception e) {
				log(e.toString());
			}
		}
		// Returns the empty string when the profile or token is missing or a put throws, so
		// callers test for empty rather than null.
		return profileJson;
	}
	
	
	/**
	 * When already logged in, the callback fires at once on the caller's thread and no activity is
	 * started.
	 */
	public static void login(Context context,FBCallback callback){
		if(isLogin()){
			callback.onSucceed();
		}else{
			LoginActivity.start(context,callback);
		}
	}
	
	
	//********************share*********************
	
	public static final int MODE_PICTURE_ONLY = 0;
	public static final int MODE_LINK_ONLY = 1;
	
	/**
	 * data should be a JSON object string and mode one of the two constants above; the result
	 * comes back later through callback.
	 */
	public static void share(Context context,String data,int mode,FBCallback callback){
		ShareActivity.start(context, data,mode, callback);
	}
	
	/**
	 * Nothing is written to storage; the returned bitmap is the view's own drawing cache, and
	 * caching stays enabled on the view afterwards.
	 */
	public static Bitmap saveCapturedImageToSdCard(View v) {

		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();

		// Bitmap返回
		return v.getDrawingCache();
	}
	
	/**
	 * Measuring with UNSPECIFIED specs lets the WebView report its full content size, which then
	 * sets the layout and the ARGB_8888 bitmap size; at 4 bytes per pixel a 1080 by 5000 page
	 * needs about 21.6 MB.
	 */
	public static Bitmap saveFull(WebView webView ) {

		final int widthMode = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int heightMode = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		webView.measure(widthMode, heightMode);
		webView.layout(0, 0, webView.getMeasuredWidth(),
				webView.getMeasuredHeight());
		webView.setDrawingCacheEnabled(true);
		webView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
				webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0, webView.getMeasuredHeight(), paint);
		webView.draw(canvas);
		return bitmap;
	}
}
