/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ui.DefaultTimeBar): draws the played
 * and buffered parts of the duration as bars and turns touches into scrub events.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultTimeBar extends View implements TimeBar {

    private final CopyOnWriteArrayList<OnScrubListener> listeners = new CopyOnWriteArrayList<>();
    private final Paint playedPaint = new Paint();
    private final Paint bufferedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private long position;
    private long bufferedPosition;
    private long duration;
    private boolean scrubbing;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed and attrs are not read for them, unlike ExoPlayer's bar, which
        // takes its played, buffered and unplayed colours from XML attributes.
        playedPaint.setColor(Color.WHITE);
        bufferedPaint.setColor(0xCCBBBBBB);
        unplayedPaint.setColor(0x66FFFFFF);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPosition(long position) {
        if (!scrubbing) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    /**
     * Draws only the three bars, without the scrubber handle or the ad markers that ExoPlayer's
     * bar draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 2f - 2;
        float bottom = getHeight() / 2f + 2;
        float left = getPaddingLeft();
        canvas.drawRect(left, top, left + width, bottom, unplayedPaint);
        if (duration > 0) {
            canvas.drawRect(left, top, left + width * Math.min(1f, bufferedPosition / (float) duration), bottom,
                    bufferedPaint);
            canvas.drawRect(left, top, left + width * Math.min(1f, position / (float) duration), bottom, playedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / width));
        long scrubPosition = (long) (fraction * duration);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                position = scrubPosition;
                for (OnScrubListener listener : listeners) {
                    listener.onScrubStart(this, scrubPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    position = scrubPosition;
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    boolean canceled = event.getAction() == MotionEvent.ACTION_CANCEL;
                    if (!canceled) {
                        position = scrubPosition;
                    }
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubStop(this, position, canceled);
                    }
                    invalidate();
                }
                return true;
            default:
                return false;
        }
    }
}
