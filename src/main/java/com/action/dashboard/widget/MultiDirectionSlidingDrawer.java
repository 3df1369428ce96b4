/*
 * Lays out a handle and a content view along one axis picked by the direction attribute, and
 * slides them between a closed and an opened position. One number, mPos, drives placement.
 * onLayout sets it from mOpened when no slide runs, animateTo steps it through a ValueAnimator,
 * and placeChildren turns it into child bounds for the chosen direction. A tap is caught in
 * onInterceptTouchEvent when it starts on the handle and acted on in onTouchEvent when it ends
 * there. setOpened commits the state, both for immediate calls and at the end of a slide.
 */
package com.action.dashboard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.action.file.R;

/**
 * 抽屉: a handle and a content view. Closed, the handle lies at the drawer's closing edge
 * and the content is hidden beyond that edge; open, the handle has moved towards the other
 * edge (topOffset away from it) and the content fills the space behind it.
 * A tap on the handle opens or closes it.
 *
 * Positions are worked out along the opening axis as the distance from the closing edge:
 * the handle covers [pos, pos + handle length], the content [pos - content length, pos].
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	// values of the "direction" enum: the way the content travels when it opens
	public static final int DIRECTION_RIGHT_TO_LEFT = 0;
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_LEFT_TO_RIGHT = 2;
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;

	private static final int ANIMATION_DURATION = 300;

	private int mDirection;
	private int mHandleId;
	private int mContentId;
	/**
	 * How far the closed handle stays pushed beyond the closing edge (see closedPos).
	 */
	private int mBottomOffset;
	/**
	 * Gap kept between the open handle and the far edge; onMeasure also takes it off the content's
	 * length, so the open content exactly fills the rest.
	 */
	private int mTopOffset;
	private boolean mAllowSingleTap;
	private boolean mAnimateOnClick;

	private View mHandle;
	private View mContent;

	private boolean mOpened = false;
	/**
	 * Handle's leading side, in px from the closing edge; negative while closed with a bottom
	 * offset.
	 */
	private int mPos;
	/**
	 * Non-null only while a slide runs; the listeners compare against it to ignore animators that
	 * were replaced or cancelled.
	 */
	private ValueAnimator mAnimator;
	private boolean mTracking = false;
	private final Rect mHandleRect = new Rect();

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		// With allowSingleTap false the drawer never takes touches and moves only through open,
		// close or toggle.
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// Both ids must resolve to views inside this drawer, so inflation fails here rather than
		// at the first measure.
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs its handle and content children");
		}
		mContent.setVisibility(INVISIBLE);
	}

	private boolean isVertical() {
		return mDirection == DIRECTION_BOTTOM_TO_TOP || mDirection == DIRECTION_TOP_TO_BOTTOM;
	}

	private int axisLength() {
		return isVertical() ? getHeight() : getWidth();
	}

	private int handleLength() {
		return isVertical() ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
	}

	private int closedPos() {
		// With bottomOffset 10 the closed handle starts at -10, hanging 10px past the closing
		// edge.
		return -mBottomOffset;
	}

	private int openedPos() {
		// Example: height 800, handle 60, topOffset 40 gives 700, so the handle covers 700..760
		// and the 700px content from onMeasure fills 0..700.
		return axisLength() - handleLength() - mTopOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever the mode, so the drawer expects a bounded size from its
		// parent.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The handle is measured first because the content's length is derived from the handle's
		// measured length.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (isVertical()) {
			// Clamped at zero, so a handle plus topOffset longer than the view gives empty content
			// rather than a negative spec.
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A layout pass during a slide keeps the animated position instead of snapping to the end
		// state.
		if (mAnimator == null) {
			mPos = mOpened ? openedPos() : closedPos();
		}
		placeChildren();
	}

	private void placeChildren() {
		int width = getWidth();
		int height = getHeight();
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth();
		int ch = mContent.getMeasuredHeight();
		switch (mDirection) {
			case DIRECTION_BOTTOM_TO_TOP: {
				// Bottom is the closing edge here, so mPos counts up from the bottom and the
				// content sits below the handle.
				int handleBottom = height - mPos;
				int handleLeft = (width - hw) / 2;
				mHandle.layout(handleLeft, handleBottom - hh, handleLeft + hw, handleBottom);
				mContent.layout(0, handleBottom, cw, handleBottom + ch);
				break;
			}
			case DIRECTION_TOP_TO_BOTTOM: {
				int handleTop = mPos;
				int handleLeft = (width - hw) / 2;
				mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
				// Top is the closing edge; the content hangs above the handle and is off screen
				// while closed.
				mContent.layout(0, handleTop - ch, cw, handleTop);
				break;
			}
			case DIRECTION_LEFT_TO_RIGHT: {
				int handleLeft = mPos;
				int handleTop = (height - hh) / 2;
				mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
				mContent.layout(handleLeft - cw, 0, handleLeft, ch);
				break;
			}
			default: { // DIRECTION_RIGHT_TO_LEFT
				int handleRight = width - mPos;
				int handleTop = (height - hh) / 2;
				mHandle.layout(handleRight - hw, handleTop, handleRight, handleTop + hh);
				mContent.layout(handleRight, 0, handleRight + cw, ch);
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down on the handle while no slide runs is taken. Returning true sends this and
		// the rest of the gesture to onTouchEvent instead of to the children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mAllowSingleTap && mAnimator == null) {
			mHandle.getHitRect(mHandleRect);
			if (mHandleRect.contains((int) ev.getX(), (int) ev.getY())) {
				mTracking = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				mTracking = false;
				mHandle.getHitRect(mHandleRect);
				// The tap counts only if it is released still over the handle; moving off the
				// handle drops the toggle.
				if (mHandleRect.contains((int) ev.getX(), (int) ev.getY())) {
					if (mAnimateOnClick) {
						animateTo(!mOpened);
					} else {
						toggle();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				break;
		}
		return true;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void open() {
		setOpened(true);
	}

	public void close() {
		setOpened(false);
	}

	public void toggle() {
		setOpened(!mOpened);
	}

	private void setOpened(boolean opened) {
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			// mAnimator is cleared before cancel, so the end listener that cancel triggers sees a
			// stale animator and does not call back into here.
			mAnimator = null;
			animator.cancel();
		}
		mOpened = opened;
		mContent.setVisibility(opened ? VISIBLE : INVISIBLE);
		// onLayout then runs with mAnimator null and snaps mPos to the new end position.
		requestLayout();
		invalidate();
	}

	private void animateTo(final boolean opened) {
		// The content is shown for the whole slide, also when closing; setOpened at the end hides
		// it again.
		mContent.setVisibility(VISIBLE);
		// Starts from the current mPos, so a slide stopped midway resumes from where it stopped
		// instead of jumping.
		final ValueAnimator animator = ValueAnimator.ofInt(mPos, opened ? openedPos() : closedPos());
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (animation != mAnimator) {
					return;
				}
				mPos = (Integer) animation.getAnimatedValue();
				// Places the children directly instead of requesting layout, so a frame costs no
				// measure pass.
				placeChildren();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animation == mAnimator) {
					// Cleared first so setOpened does not cancel this finished animator again, and
					// its layout pass snaps to the final position.
					mAnimator = null;
					setOpened(opened);
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}
}
