/*
 * A blank activity that runs the Facebook read-permission login and reports the result to an
 * FBCallback. start stores the callback in a static field and launches the activity. onCreate
 * initializes the SDK, logs the app's key hashes, registers login callbacks on a CallbackManager,
 * creates a profile tracker and then requests the public_profile permission. The login result
 * returns through onActivityResult into the CallbackManager, which calls onSuccess, onCancel or
 * onError; each one forwards to the stored callback and finishes the activity.
 */
package com.calranex.login.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calranex.adsdk.util.FBCallback;
import com.calranex.adsdk.util.FaceBookUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	CallbackManager callbackManager;
	ProfileTracker profileTracker;
	/**
	 * Static so start can pass it without putting it in the Intent; a later start replaces it, so
	 * only the most recent caller receives the result.
	 */
	private static FBCallback callback;
	
	
	public static void start(Context context,FBCallback cb){
		LoginActivity.callback = cb;
		Intent it = new Intent(context, LoginActivity.class);
		// NEW_TASK lets start be called from a non-Activity context such as the application
		// context.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
	
	/**
	 * Logs the Base64 SHA digest of each signing certificate, the key hash form that Facebook
	 * login checks against the app's registration.
	 */
	private void printKeyHash(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            FaceBookUtil.log("facebook login KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
		} catch (PackageManager.NameNotFoundException e) {
			FaceBookUtil.log("KeyHash:"+e.toString());
		} catch (NoSuchAlgorithmException e) {
			FaceBookUtil.log("KeyHash:"+e.toString());
		}
	}
	public void startLogin(){
		FaceBookUtil.log("facebook Login start "+getClass().getSimpleName());
		// Opens the login flow for this activity; its result arrives later in onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}
	public void logProfile(){
		FaceBookUtil.log("facebook Login succeed");
		Profile profile = Profile.getCurrentProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		int cfg = 0;
		cfg |= profile != null ? 0x01:0x00;
		cfg = cfg & (accessToken!=null ? 0x01:0x00);
		// Same both-present test as in FaceBookUtil.getProfile: fields are read only when both the
		// profile and the token exist.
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
			} catch (Exception e) {
			}
		}
	}

	protected void onActivityResult(   
            int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);   
        FaceBookUtil.log("facebook Login onActivityResult" + requestCode);
        
        // Needed forwarding: without it the LoginManager callbacks registered in onCreate never
        // fire, so the activity never reports or finishes.
        callbackManager.onActivityResult(requestCode, resultCode, data); 

	}
	
	protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        
        
        // An empty layout gives the activity no visible UI of its own while the login flow runs
        // over it.
        setContentView(new LinearLayout(this));
        // The SDK is initialized before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(this);
        printKeyHash();

		// callbackManager has to exist before startLogin, because onActivityResult passes the
		// login result into it.
		callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
            			FaceBookUtil.log("onSuccess ");
                        logProfile();
                		callback.onSucceed();
                		LoginActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
            			FaceBookUtil.log("facebook Login cancel");
                		callback.onFail("facebook Login cancel");
                		LoginActivity.this.finish();
                    }

					@Override
					public void onError(FacebookException e) {
            			FaceBookUtil.log("facebook Login error " + e.toString());
                		callback.onFail("facebook Login error "+e.toString());
                		LoginActivity.this.finish();
					}
                });
        
        // Logs the profile again when the SDK delivers it, since it can arrive after onSuccess.
        // The tracker is stopped in onDestroy.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
    			FaceBookUtil.log("facebook Login onCurrentProfileChanged");
                logProfile();
            }
        };
        
        // Login is requested last, after the callbacks and the tracker are in place to receive its
        // results.
        startLogin();
	}   

	protected void onDestroy() {
		super.onDestroy();
		profileTracker.stopTracking();
	}
}
