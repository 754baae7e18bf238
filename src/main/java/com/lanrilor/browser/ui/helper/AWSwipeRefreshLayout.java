/*
 * A swipe-to-refresh layout that asks an injected ScrollUpChecker whether its content can still
 * scroll up; SwipeRefreshLayout starts a pull-to-refresh only when it cannot. Without a checker,
 * the default child check is used.
 */
package com.lanrilor.browser.ui.helper;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/*
 * Lets a ScrollUpChecker decide whether the child can scroll up.
 */
public class AWSwipeRefreshLayout extends SwipeRefreshLayout {
	
	private ScrollUpChecker scrollUpChecker;
	
	public interface ScrollUpChecker{	
		public boolean canScrollUp();
		
	}

	public AWSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollUpChecker(ScrollUpChecker scrollUpChecker) {
		this.scrollUpChecker = scrollUpChecker;
	}
	
	@Override
	public boolean canChildScrollUp() {
		if (scrollUpChecker != null){
			return scrollUpChecker.canScrollUp();
		}
		return super.canChildScrollUp();
	}
}
