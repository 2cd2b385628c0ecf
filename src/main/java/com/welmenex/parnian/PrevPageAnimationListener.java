package com.welmenex.parnian;

import android.view.animation.Animation;

/**
 * When the old page has slid out, loads the previous page, which slides in with animation 1.
 */
class PrevPageAnimationListener implements Animation.AnimationListener {
	final ContentActivity activity;

	PrevPageAnimationListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// pageNumber is read only when the slide-out ends, so it must already name the page to
		// show.
		activity.loadPage(activity.pageNumber, 0, 1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
