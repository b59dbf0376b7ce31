/*
 * Turns the pager's callbacks into a float position (page plus offset) and redraws from it. onDraw
 * places each title a third of the width per page away from the centre, keeps it inside the view,
 * and colours the page nearest position as selected. It then draws a footer line with a thicker
 * middle third. setViewPager must run before setCurrentItem, which writes straight to the pager.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the pager's page titles side by side above a footer line, the current one centred and in
 * the selected colour. As the pager's page-change listener it follows the scrolling and hands every
 * event on to the listener given to setOnPageChangeListener. Titles are read from the adapter, a
 * TitleProvider, each time it draws.
 */
public class TitlePageIndicator extends View implements PageIndicator {
	/**
	 * The colour of every title except the selected one.
	 */
	private static final int TEXT_COLOR = 0xFFAAAAAA;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp, used for the spacing in onMeasure and onDraw.
	 */
	private final float density;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedColor = Color.WHITE;
	private int footerColor = Color.WHITE;
	/** The current page plus the scroll offset towards the next one. */
	private float position;
	/**
	 * The last scroll state reported by the pager; onPageSelected reads it.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// 15 sp, so the text follows the user's font scale.
		paint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
		// Centre alignment makes the x given to drawText the middle of the title.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		invalidate();
	}

	public void setFooterColor(int footerColor) {
		this.footerColor = footerColor;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		// This takes the pager's page-change listener, so other code receives the events through
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Called after setViewPager, because setCurrentItem uses the pager field.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		position = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// For example, halfway from page 1 to page 2 gives 1.5, so every title has moved half a
		// step to the left.
		this.position = position + positionOffset;
		invalidate();
		if (listener != null) {
			// The listener gets the pager's original arguments, not the combined position.
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * While the pager still scrolls, onPageScrolled moves the titles instead.
	 */
	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			this.position = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored before forwarding, so a later onPageSelected sees the current state.
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Text height, 6dp above and below it and 4dp for the footer.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The line height from the paint's metrics; ascent is negative.
		float text = paint.descent() - paint.ascent();
		// For example, 20 px of text at density 2 gives 20 + 32 = 52 px before padding.
		int height = Math.round(text + 16 * density) + getPaddingTop() + getPaddingBottom();
		// The width always takes what the parent offers; the height respects an exact or at-most
		// limit through resolveSize.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before setViewPager.
		if (pager == null) {
			return;
		}
		// The adapter must implement TitleProvider, or this cast throws.
		TitleProvider titles = (TitleProvider) pager.getAdapter();
		int width = getWidth();
		// The top of the text sits 6 dp below the top padding.
		float baseline = getPaddingTop() + 6 * density - paint.ascent();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			String title = titles.getTitle(i);
			// half keeps each title whole inside the view. At width 300 and position 1, page 3's
			// centre of 350 is pulled back to 300 minus half its width.
			float half = paint.measureText(title) / 2;
			// Neighbours sit a third of the width away, kept inside the view's edges.
			float x = Math.max(half, Math.min(width - half, width / 2f + (i - position) * width / 3f));
			// Rounding moves the highlight at the halfway point of a scroll: position 1.4 selects
			// page 1, and 1.6 selects page 2.
			paint.setColor(i == Math.round(position) ? selectedColor : TEXT_COLOR);
			canvas.drawText(title, x, baseline, paint);
		}
		paint.setColor(footerColor);
		float bottom = getHeight() - getPaddingBottom();
		// A 2 dp line across the full width.
		canvas.drawRect(0, bottom - 2 * density, width, bottom, paint);
		// A 4 dp bar under the middle third, where the current title is centred.
		canvas.drawRect(width / 3f, bottom - 4 * density, 2 * width / 3f, bottom, paint);
	}
}
