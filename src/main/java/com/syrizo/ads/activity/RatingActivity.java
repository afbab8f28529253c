/*
 * Shows a star rating screen with a smiley preview and a review box. A five-star rating opens the
 * app's store page, while lower ratings need a non-empty review that is sent through TraceHelpter
 * as a comment event. Both paths mark the app as rated through RateUtil and close the screen.
 */
package com.syrizo.ads.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.syrizo.ads.R;
import com.syrizo.ads.util.RateUtil;
import com.syrizo.ads.util.ResUtil;
import com.syrizo.ads.util.TraceHelpter;

import java.util.HashMap;

public class RatingActivity extends Activity {
	/**
	 * Last star value chosen, cut to an int. It stays 0 until the rating bar first changes, which
	 * is why submit starts disabled.
	 */
	int mCurrentRate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirad_rate);
		final View mBtnSubmit = findViewById(ResUtil.getInstance(this).id("btn_submit"));
		final EditText mReviewBox = findViewById(ResUtil.getInstance(this).id("review_box"));
		mBtnSubmit.setEnabled(false);
		final SmileyRatingView smileyRatingView = findViewById(ResUtil.getInstance(this).id("smiley_view"));
		RatingBar ratingBar = findViewById(ResUtil.getInstance(this).id("rating_bar"));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Runs on any rating change, whether or not fromUser is set. The smiley gets the
				// rating shifted down by one, so 1 star passes 0.
				smileyRatingView.setSmiley(rating - 1);
				mBtnSubmit.setEnabled(true);
				mCurrentRate = (int) rating;
				// Five stars hides the review box, because that path goes to the store instead of
				// asking for text.
				mReviewBox.setVisibility(mCurrentRate == 5 ? View.INVISIBLE : View.VISIBLE);

			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentRate == 5) {
					RatingActivity.this.openGP();
					// The app is marked rated and the screen closed even when openGP found no
					// store app and only showed a toast.
					RateUtil.setRated(v.getContext());
					RatingActivity.this.finish();
				} else {
					String content = mReviewBox.getText().toString();
					if (content == null || content.length() == 0) {
						Toast.makeText(v.getContext(), "Review can't be empty", Toast.LENGTH_SHORT).show();
					} else {
						RateUtil.setRated(v.getContext());
						HashMap<String, String> comment = new HashMap<>();
						comment.put("star", mCurrentRate + "");
						// des carries the star count as a prefix: 3 stars and the text "slow" give
						// "3:slow".
						comment.put("des", mCurrentRate + ":" + content);
						TraceHelpter.instance(v.getContext()).doTrace(TraceHelpter.TRACE_COMMENT, comment);
						RatingActivity.this.finish();
					}
				}
			}
		});
	}

	private void openGP() {
		String url = "market://details?id=" + getPackageName();
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
		}
	}

}
