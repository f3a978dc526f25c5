// Stand-in for the v4 support library: a pull-to-refresh container without the spinner drawing.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Starts a refresh and calls the listener during the move that first carries the pull more than 64
 * dp below the touch-down, where the support library waits for release.
 */
public class SwipeRefreshLayout extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing, fired;
	private float downY = Float.NaN;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	// No spinner is drawn, so there is nothing to colour.
	public void setColorSchemeResources(int... colorResIds) {
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pull(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull(ev);
		return true;
	}

	// Tracks one gesture; true once it has started a refresh.
	private boolean pull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			fired = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (fired || refreshing || Float.isNaN(downY))
				break;
			View child = getChildCount() > 0 ? getChildAt(0) : null;
			if (ev.getY() - downY > 64 * getResources().getDisplayMetrics().density
					&& (child == null || !child.canScrollVertically(-1))) {
				fired = true;
				setRefreshing(true);
				if (listener != null)
					listener.onRefresh();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = Float.NaN;
			break;
		}
		return fired;
	}
}
