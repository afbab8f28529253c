package com.syrizo.ads.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calranex.ads.R;

/**
 * Draws one face whose mouth goes from sad (index 0) to happy (index 4). The face is grey until
 * the first rating is set.
 */
public class SmileyRatingView extends View {

    /**
     * 2 is the middle index, which gives a flat mouth until setSmiley is called.
     */
    private float mIndex = 2;
    private boolean mRated = false;

    private final int mFaceColor;
    private final int mFaceDisable;
    private final int mEyesColor;
    private final int mMouthColor;
    private final int mTongueColor;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMouthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMouthPath = new Path();

    public SmileyRatingView(Context context) {
        this(context, null);
    }

    public SmileyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFaceColor = getContext().getResources().getColor(R.color.faceColor);
        mFaceDisable = getContext().getResources().getColor(R.color.faceDisable);
        mEyesColor = getContext().getResources().getColor(R.color.eyesColor);
        mMouthColor = getContext().getResources().getColor(R.color.mouthColor);
        mTongueColor = getContext().getResources().getColor(R.color.tongueColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mMouthPaint.setStyle(Paint.Style.STROKE);
        mMouthPaint.setStrokeCap(Paint.Cap.ROUND);
        mMouthPaint.setColor(mMouthColor);
    }

    /**
     * Sets the face from 0 (sad) to 4 (happy) and redraws it in the rated colour.
     */
    public void setSmiley(float index) {
        // Not clamped: values below 0 or above 4 bend the mouth past the saddest or happiest
        // shape.
        mIndex = index;
        mRated = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 95% of half the smaller side leaves a thin margin; a 200x100 view gives r = 47.5.
        float r = Math.min(getWidth(), getHeight()) / 2f * 0.95f;

        // Face
        mFillPaint.setColor(mRated ? mFaceColor : mFaceDisable);
        canvas.drawCircle(cx, cy, r, mFillPaint);

        // Eyes
        mFillPaint.setColor(mEyesColor);
        canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.1f, mFillPaint);
        canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.1f, mFillPaint);

        // Mouth: the control point is above the corners at 0 (frown) and below them at 4 (smile).
        float mouthY = cy + r * 0.35f;
        // Each index step moves the control point by r/4. Index 0 puts it r/2 above the corners, 2
        // gives a straight line and 4 puts it r/2 below.
        float controlY = mouthY + r * 0.25f * (mIndex - 2);
        // Middle point of the quadratic curve: with both ends at mouthY it is (mouthY + controlY)
        // / 2, so the tongue sits on the line itself.
        float middleY = (mouthY + controlY) / 2f;

        // Tongue, only on the happiest face; drawn first so the mouth line covers its top.
        if (mIndex >= 4) {
            mFillPaint.setColor(mTongueColor);
            canvas.drawOval(cx - r * 0.12f, middleY - r * 0.04f, cx + r * 0.12f, middleY + r * 0.16f, mFillPaint);
        }

        mMouthPath.reset();
        mMouthPath.moveTo(cx - r * 0.45f, mouthY);
        mMouthPath.quadTo(cx, controlY, cx + r * 0.45f, mouthY);
        // Scales with the face so the line looks the same at any view size.
        mMouthPaint.setStrokeWidth(r * 0.08f);
        canvas.drawPath(mMouthPath, mMouthPaint);
    }
}
