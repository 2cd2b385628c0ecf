/*
 * Runs a main-menu action only after the menu animation ends. Each instance is built for one menu
 * id and an optional extra value, and onAnimationEnd dispatches on that id.
 */
package com.welmenex.parnian;

import android.view.animation.Animation;

import ir.safiranqazvin.pandhayehakimaneh.R;

class MenuAnimationListener implements Animation.AnimationListener {
	final Parnian activity;
	private final int menuId;
	private final Object extra;
	
	MenuAnimationListener(Parnian activity, int menuId, Object extra) {
		this.activity = activity;
		this.menuId = menuId;
		this.extra = extra;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Only openIndex receives extra; an id not listed here does nothing.
		switch (menuId) {
		case R.id.menu_exit:
			activity.exitApp();
			break;
		case R.id.menu_index:
			activity.openIndex(extra);
			break;
		case R.id.menu_search:
			activity.openSearch();
			break;
		case R.id.menu_bookmarks:
			activity.openBookmarks();
			break;
		case R.id.menu_aboutsoft:
			activity.openAboutSoftware();
			break;
		case R.id.menu_settings:
			activity.openSettings();
			break;
		case R.id.menu_help:
			activity.openHelp();
			break;
		case R.id.menu_aboutus:
			activity.openAboutUs();
			break;
		default:
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
