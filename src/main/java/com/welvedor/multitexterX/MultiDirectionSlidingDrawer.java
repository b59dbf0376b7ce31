/*
 * Everything is driven from shown. setShown clamps it and requests layout; onMeasure makes the
 * drawer the handle's height plus that fraction of the content; onLayout pins the handle to the
 * bottom and stacks the content above it. Taps and drag releases call slide, which animates shown
 * towards 0 or 1 by reposting step. During a drag, shown follows the finger directly.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A drawer that opens from the bottom up: closed, only its handle shows; open, its content shows
 * above the handle. A tap on the handle toggles it, a drag on the handle pulls the content up or
 * down. The layout names both children with the handle and content attributes. The drawer is as
 * tall as what it shows, so the views above it get the rest of the space.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	/**
	 * The animation length in milliseconds; step reposts itself every 16 ms until this much time
	 * has passed.
	 */
	private static final int DURATION = 250;

	private final int handleId;
	private final int contentId;
	private final int touchSlop;
	private View handle;
	private View content;
	/** How much of the content shows, from 0 (closed) to 1 (open). */
	private float shown;
	private boolean open;
	private boolean dragging;
	private boolean onHandle;
	/**
	 * The raw Y and the shown value at ACTION_DOWN; a drag is measured against these.
	 */
	private float touchY;
	private float touchShown;
	/**
	 * Where the current animation began and when; step interpolates from these.
	 */
	private float from;
	private long start;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// t runs linearly from 0 to 1 over DURATION. For example, 125 ms into an opening from
			// 0.2 gives 0.2 + 0.8 × 0.5 = 0.6.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
			setShown(from + ((open ? 1f : 0f) - from) * t);
			if (t < 1f) {
				// The chain stops once t reaches 1, so the last frame lands exactly on 0 or 1.
				postDelayed(this, 16);
			}
		}
	};

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// The smallest movement that counts as a drag rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up after inflation, when the children exist.
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles the target, not the current position, so a tap during an animation
				// reverses it.
				slide(!open);
			}
		});
	}

	/**
	 * Slides the content open. On an open drawer it changes nothing.
	 */
	public void animateOpen() {
		slide(true);
	}

	private void slide(boolean open) {
		this.open = open;
		from = shown;
		start = SystemClock.uptimeMillis();
		// Removing any pending step before posting keeps a single chain running, so a new slide
		// restarts from the current shown value.
		removeCallbacks(step);
		post(step);
	}

	private void setShown(float shown) {
		// Clamping stops drags at either end, and requestLayout makes onMeasure resize the drawer.
		this.shown = Math.max(0f, Math.min(1f, shown));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int handleHeight = handle.getMeasuredHeight();
		// The content gets what is left of the parent's height after the handle, never negative,
		// under the parent's measure mode.
		int room = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - handleHeight);
		measureChild(content, widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(room, MeasureSpec.getMode(heightMeasureSpec)));
		int width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
		// The height is not resolved against the spec. With 200 px of content and shown at 0.5,
		// the drawer is the handle plus 100 px.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				handleHeight + Math.round(shown * content.getMeasuredHeight()));
	}

	/**
	 * The handle sits at the bottom and the content right above it; what does not fit is clipped.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed in the drawer's own coordinates, so its height is b - t; the handle
		// is centred horizontally.
		int handleTop = b - t - handle.getMeasuredHeight();
		int left = (r - l - handle.getMeasuredWidth()) / 2;
		handle.layout(left, handleTop, left + handle.getMeasuredWidth(), b - t);
		// With 200 px of content half shown, the drawer is the handle plus 100 px tall, so the
		// content's top is at -100 and only its lower half lies inside.
		content.layout(0, handleTop - content.getMeasuredHeight(), content.getMeasuredWidth(), handleTop);
	}

	/**
	 * Takes over a touch that starts on the handle once it moves further than a tap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = false;
			// The handle occupies the bottom of the drawer, so any touch at or below its top
			// counts as being on the handle.
			onHandle = event.getY() >= handle.getTop();
			touchY = event.getRawY();
			// Remembering where the touch started keeps a drag relative, so the content does not
			// jump.
			touchShown = shown;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && onHandle
				&& Math.abs(event.getRawY() - touchY) > touchSlop) {
			// Stopping the animation keeps step from overwriting the finger's position; the true
			// return lets plain taps still reach the handle's click listener.
			dragging = true;
			removeCallbacks(step);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a drag taken over by onInterceptTouchEvent is handled here.
		if (!dragging) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Upward travel raises shown by travel divided by the content height. For example, 60
			// px up over 200 px of content from 0.5 gives 0.8. The max(1, …) avoids dividing by
			// zero when the content has no height.
			setShown(touchShown + (touchY - event.getRawY()) / Math.max(1, content.getMeasuredHeight()));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// On release the drawer settles at whichever end is nearer; exactly half goes closed.
			dragging = false;
			slide(shown > 0.5f);
		}
		return true;
	}
}
