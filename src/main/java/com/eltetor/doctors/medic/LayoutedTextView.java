/*
 * A TextView that calls a registered listener after every layout pass, so callers can act once the
 * view's size and text layout are known.
 */
package com.eltetor.doctors.medic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LayoutedTextView extends TextView {

    public interface OnLayoutListener {
        void onLayouted(TextView textView);
    }

    /**
     * Holds at most one listener; setting a new one replaces it, and null turns the callback off.
     */
    private OnLayoutListener mOnLayoutListener;

    public LayoutedTextView(Context context) {
        super(context);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        mOnLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The callback runs after super.onLayout, so the listener sees the finished layout.
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayouted(this);
        }
    }

}
