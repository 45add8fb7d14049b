// Stand-in for the android-wheel library's (kankan.wheel, a modified copy in the original build)
// WheelView: shows its adapter's items one under another, scrolls by touch drag and snaps to an
// item, and tells listeners of changes, scrolling and taps. setSeekBar/setLine keep a
// VerticalSeekBar in step with the drag (top = max, last of `line` rows = 0).
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.priralio.cgames.util.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {
	private AbstractWheelAdapter adapter;
	private int currentItem, lines;
	private VerticalSeekBar seekBar;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Scroller scroller;
	private final int touchSlop;
	private float downY, lastY;
	private boolean dragging;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		// A null adapter throws here, while the library's setViewAdapter accepts null and just
		// skips registering the observer.
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		buildItems();
	}

	/** Asks the adapter for every item again, handing back the views it made before. */
	private void buildItems() {
		// Every item gets a child view here, while the library builds only the visible rows and
		// recycles the others.
		int count = adapter.getItemsCount();
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View item = adapter.getItem(i, old, this);
			if (item != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(item, i);
			}
		}
		currentItem = Math.max(0, Math.min(currentItem, count - 1));
	}

	public void setSeekBar(VerticalSeekBar bar) {
		seekBar = bar;
	}

	/** Number of rows the seek bar spans. */
	public void setLine(int line) {
		lines = line;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows item index; with notify the changing listeners hear of a change. */
	public void setCurrentItem(int index, boolean animated, boolean notify) {
		int count = adapter == null ? index + 1 : adapter.getItemsCount();
		// Out-of-range indexes are clamped to the ends here, so index -3 shows item 0; the
		// library's non-cyclic wheel ignores such an index, and it returns early when there is no
		// adapter.
		index = Math.max(0, Math.min(index, count - 1));
		int old = currentItem;
		currentItem = index;
		if (notify && old != index) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		int target = index * itemHeight();
		scroller.forceFinished(true);
		if (animated) {
			scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
			invalidate();
		} else {
			scrollTo(0, target);
		}
	}

	/** Scrolls in step with a seek bar at progress out of max (called by VerticalSeekBar). */
	public void scrollToProgress(int progress, int max) {
		if (lines > 1 && max > 0) {
			scroller.forceFinished(true);
			scrollTo(0, (max - progress) * (lines - 1) * itemHeight() / max);
		}
	}

	private int itemHeight() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	private void syncSeekBar() {
		int range = (lines - 1) * itemHeight();
		if (seekBar != null && range > 0) {
			seekBar.setProgress(seekBar.getMax() - seekBar.getMax() * getScrollY() / range);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int itemH = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		// Takes the height of one item, where the library's wheel asks for room for its visible
		// items, five by default.
		setMeasuredDimension(getMeasuredWidth(), resolveSize(itemH, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!dragging && scroller.isFinished()) {
			scrollTo(0, currentItem * itemHeight());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		float y = event.getY();
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			dragging = false;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			if (dragging) {
				int maxScroll = Math.max(0, (getChildCount() - 1) * h);
				scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - y))));
				syncSeekBar();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				setCurrentItem(h > 0 ? Math.round((float) getScrollY() / h) : currentItem, true, true);
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int item = h > 0 ? (getScrollY() + (int) y) / h : currentItem;
				if (item < getChildCount()) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(this, item);
					}
				}
			}
			break;
		}
		return true;
	}

	public void addChangingListener(OnWheelChangedListener l) {
		changingListeners.add(l);
	}

	public void removeChangingListener(OnWheelChangedListener l) {
		changingListeners.remove(l);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.add(l);
	}

	public void removeScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.remove(l);
	}

	public void addClickingListener(OnWheelClickedListener l) {
		clickingListeners.add(l);
	}

	public void removeClickingListener(OnWheelClickedListener l) {
		clickingListeners.remove(l);
	}
}
