/*
 * Lets the subclass's scrolling child fill a vertical LinearLayout and turns vertical finger moves
 * into listener calls. The subclass's two readiness checks say whether the child sits at its top
 * or its bottom. The shared refreshing flag is set by each request and cleared by either complete
 * method, which keeps a continuing gesture from firing a request again and again.
 */
package com.wellatro.mobilewc.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view. When refresh is enabled, pulling down at its top asks the listener for
 * a refresh; when loading is enabled, pulling up at its bottom asks for the next page.
 * One request runs at a time, until onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pullRefreshEnabled = true;
	/**
	 * Loading starts disabled, so a pull up does nothing until setPullLoadEnabled(true) is called.
	 */
	private boolean pullLoadEnabled = false;
	private boolean refreshing = false;
	private float downY;
	/**
	 * The smallest move, in pixels, that counts as a pull, so that small finger jitter triggers
	 * nothing.
	 */
	private int touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context);
		// The child is added inside this constructor, so a subclass's createRefreshableView runs
		// before that subclass's own field initialisers.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
	}

	public void onPullUpRefreshComplete() {
		refreshing = false;
	}

	/**
	 * Watches the gesture without taking it from the wrapped view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Distance is measured from the last ACTION_DOWN. With a slop of 16, a finger that
			// moves 20 pixels down while the child is at its top asks for a refresh, and the
			// refreshing flag blocks further moves in the same gesture.
			float distance = event.getY() - downY;
			if (distance > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
				pullDown();
			} else if (distance < -touchSlop && isReadyForPullUp()) {
				pullUp();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void pullDown() {
		if (!refreshing && onRefreshListener != null) {
			refreshing = true;
			onRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void pullUp() {
		if (pullLoadEnabled && !refreshing && onRefreshListener != null) {
			refreshing = true;
			onRefreshListener.onPullUpToRefresh(this);
		}
	}
}
