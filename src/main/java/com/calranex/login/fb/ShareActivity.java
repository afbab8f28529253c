/*
 * Shares either a link or a screenshot of a branded card to Facebook through ShareDialog and
 * reports the outcome to an FBCallback. start stores the callback statically and passes the JSON
 * content and the mode as Intent extras. onCreate inflates the card, sets up the dialog and checks
 * login, then either builds ShareLinkContent from the JSON or fills the card's title and
 * description and, after a delay, captures it as a bitmap for SharePhotoContent. The dialog's
 * result returns through onActivityResult into the CallbackManager, after which the activity
 * finishes.
 */
package com.calranex.login.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.calranex.ads.R;
import com.calranex.adsdk.util.FBCallback;
import com.calranex.adsdk.util.FaceBookUtil;
import com.syrizo.ads.util.JsonUtil;
import com.syrizo.ads.util.Slog;

import org.json.JSONObject;

public class ShareActivity  extends Activity {
	
	CallbackManager callbackManager;
	ShareDialog shareDialog ;
	/**
	 * Static, so a newer start call replaces the callback of any share still running.
	 */
	private static FBCallback callback;
	
	public static void start(Context context, String content,int mode,FBCallback cb){
		ShareActivity.callback = cb;
		Intent it = new Intent(context, ShareActivity.class);
		it.putExtra("share_mode", mode);
		it.putExtra("share_content", content);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Reads the optional keys title, des, url and picture and applies each one only when it is
	 * present.
	 */
	private void shareLink(JSONObject info){
		try{
			ShareLinkContent.Builder content = new ShareLinkContent.Builder();
			if(info.has("title")){
				String title = info.getString("title");
				content.setContentTitle(title);
			}
			if(info.has("des")){
				String des = info.getString("des");
				content.setContentDescription(des);
			}
			
			// This copy of url is used only for the log line and the fallback check below.
			String url = JsonUtil.getString(info, "url");
			Slog.i("facebook share url = "+url);			

			if(info.has("url")){
				String urlS = info.getString("url");
				Uri uri = Uri.parse(urlS);
				content.setContentUrl(uri);
			}
			
			if(info.has("picture")){
				String pictureS = info.getString("picture");
				Uri uri = Uri.parse(pictureS);
				content.setImageUrl(uri);
			}
			
			if(url==null||url.length()==0||!url.toLowerCase().contains("http")){
				String packageName = getPackageName();
				String u = "https://play.google.com/store/apps/details?id="+packageName;
				Uri uri = Uri.parse(u);
				content.setContentUrl(uri);
			}
			
			ShareLinkContent linkContent = content.build();
	        // If the dialog cannot show, nothing is shared and the callback reports the failure.
	        if (ShareDialog.canShow(ShareLinkContent.class)) {
	            // AUTOMATIC leaves it to the SDK to choose between the native app dialog and the
	            // web dialog.
	            shareDialog.show(linkContent , ShareDialog.Mode.AUTOMATIC);
	        }else{
	        	callback.onFail("can not show link");
	        	finish();
	        }
		}catch(Exception e){
			// Any exception from reading the JSON or building the content is reported as a failure
			// with its text.
			callback.onFail(e.toString());
			FaceBookUtil.log(e.toString());
		}
	}
	/**
	 * The card container from the layout, captured as the shared photo; set in onCreate before any
	 * share starts.
	 */
	private View shareWrap;
	
	/**
	 * Must run before shareLink or sharePhoto, since both use shareDialog, and the dialog's
	 * results reach it only through callbackManager.
	 */
	private void setupShareDialog(){
	    callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		// These callbacks only report the outcome; onActivityResult finishes the activity.
		shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    	FaceBookUtil.log("share succeed");
                		callback.onSucceed();
                    }

                    @Override
                    public void onCancel() {
                    	FaceBookUtil.log("share onCancel");
                		callback.onFail("onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
            			FaceBookUtil.log("share error "+error.toString());
                		callback.onFail(error.toString());
                    }
                });
		// When not logged in, this reports failure and finishes, and onCreate stops there.
		boolean isLogin = FaceBookUtil.isLogin();
		if(!isLogin){
			callback.onFail("no login");
			finish();
		}
	}
	private void sharePhoto(){
		// The 500 ms delay gives the card, made visible just before in onCreate, time to be laid
		// out before its drawing cache is captured.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bm = FaceBookUtil.saveCapturedImageToSdCard(shareWrap);
				try{
					SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bm)
					.build();
			        SharePhotoContent content = new SharePhotoContent.Builder()
			                .addPhoto(photo)
			                .build();

			        if (ShareDialog.canShow(SharePhotoContent.class)) {
			            // No mode is given here, so the dialog's default mode applies, unlike the
			            // AUTOMATIC mode used for links.
			            shareDialog.show(content);
			        }else{
			        	FaceBookUtil.log("can not show photo");
			        	callback.onFail("can not show photo");
			        	finish();
			        }
				}catch(Exception e){
					callback.onFail(e.toString());
					finish();
				}
			}
		}, 500);

	}
	/**
	 * Returns null when the lookup throws, which leaves the icon view without an image.
	 */
	public Drawable getAppIcon() {
		Drawable ico = null;
		try {
			ico = getPackageManager().getApplicationIcon(getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ico;
	}
		

	/**
	 * Returns the empty string when the package lookup fails.
	 */
	public String getAppName() {
		String name = "";
		PackageManager packageManager = getPackageManager();
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), 0);
			if (info != null) {
				name = (String) packageManager.getApplicationLabel(info);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;

	}
	
	protected void onActivityResult(   
            int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);   
        // callbackManager is set only in setupShareDialog, hence the null check.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Finishes after every returned result, so the activity closes as soon as the share dialog
        // comes back, whatever the outcome.
        finish();
	}
	
	protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        
        
        // The layout must contain share_wrap, icon, title and des, which are looked up below.
        setContentView(R.layout.sirad_share);
        
        shareWrap = findViewById(R.id.share_wrap);

		ImageView icon = findViewById(R.id.icon);
		TextView title = findViewById(R.id.title);
		TextView des = findViewById(R.id.des);
		
		icon.setImageDrawable(getAppIcon());
        
		JSONObject shareContent = null;
        try{
        	setupShareDialog();
        	// setupShareDialog finishes the activity when the user is not logged in; returning
        	// here avoids starting a share in a finishing activity.
        	if (isFinishing()) return;
    		
        	// Text that is not valid JSON throws into the catch below, which sends it down the
        	// failure path.
        	shareContent = new JSONObject(getIntent().getStringExtra("share_content"));
        	// The default -1 matches neither mode.
        	int mode = getIntent().getIntExtra("share_mode", -1);
        	if(mode==FaceBookUtil.MODE_LINK_ONLY){
        		shareLink(shareContent);
        		// Returning here skips the null check below. Link mode reports through shareLink
        		// and the share callbacks.
        		return;
        	}else if(mode==FaceBookUtil.MODE_PICTURE_ONLY){
        		shareWrap.setVisibility(View.VISIBLE);
        		String appName = getAppName();
        		if(shareContent.has("title")){
        			String titleS = shareContent.getString("title");
        			// The title shows the app name, two line breaks and a smaller subtitle: app
        			// "Fish" with title "Score 10" becomes "Fish<br><br><small>Score 10</small>".
        			title.setText(Html.fromHtml(appName+"<br><br><small>"+titleS+"</small>"));
        		}else{
        			title.setText(Html.fromHtml(appName));
        		}
        		
        		if(shareContent.has("des")){
        			des.setText(Html.fromHtml(shareContent.getString("des")));
        		}
        		
        		// The photo share starts only after the card's text is filled, so the capture
        		// includes it.
        		sharePhoto();
        	}

        		
        }catch(Exception e){
        	// Nulling sends every caught exception to the failure report below.
        	shareContent = null;
        }
        
        if(shareContent==null){
    		finish();
    		callback.onFail("share_content = null");
        	return;
        }
        
	}   
}
