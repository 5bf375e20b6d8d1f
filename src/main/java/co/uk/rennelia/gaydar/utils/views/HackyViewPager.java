/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While it is off, the pager
 * neither intercepts nor handles touches and reports that it cannot scroll horizontally.
 */
package co.uk.rennelia.gaydar.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (pagingEnabled) {
			return super.canScrollHorizontally(direction);
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException from the pager's touch handling is swallowed and treated as
		// not intercepting.
		try {
			if (pagingEnabled) {
				return super.onInterceptTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}
	
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
