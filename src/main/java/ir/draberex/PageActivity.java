package ir.draberex;

import android.view.MotionEvent;

/**
 * Turns a horizontal swipe anywhere on the screen into a page turn. The book reads right to
 * left, so a swipe to the right brings the next page.
 */
public abstract class PageActivity extends BaseActivity {

	private float downX, downY;

	public abstract void onNextPage();

	public abstract void onPreviousPage();

	/**
	 * Sees touches before child views take them, and always passes them on, so scrolling and
	 * clicks still work.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: at density 2 a turn needs more than 160 pixels sideways and more than twice
			// the vertical travel.
			float dx = event.getX() - downX;
			// At least 80dp sideways, and mostly sideways, so vertical scrolling turns no page.
			if (Math.abs(dx) > 80 * getResources().getDisplayMetrics().density
					&& Math.abs(dx) > 2 * Math.abs(event.getY() - downY)) {
				if (dx > 0)
					onNextPage();
				else
					onPreviousPage();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
