/*
 * Finds the toolbar in MainActivity's layout, installs it as the support action bar without a
 * title and inflates the app menu into it. It then shows or hides the toolbar on request.
 * setToolBar must run first, because the show and hide methods use the toolbar field that it sets.
 */
package com.bravovik.mobilemouse;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

class ToolBarHandler
{
	private Toolbar toolbar;

	public ToolBarHandler()
	{
	}


	/**
	 * set the general tool bar (matches to all activity - statuses)
	 */
	public void setToolBar(MainActivity mainActivity)
	{

		//set the top tool bar
		toolbar = (Toolbar) mainActivity.findViewById(R.id.toolbar);

		mainActivity.setSupportActionBar(toolbar);
		if (mainActivity.getSupportActionBar() != null) {
			System.out.println("tool bar isn't null");
			mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			setOnClicks(mainActivity);
			toolbar.inflateMenu(R.menu.app_menu);
		}else {
			System.out.println("tool bar null");
		}
	}

	public void setOnClicks(Activity activity)
	{
	}

	public void showToolbar()
	{
		toolbar.setVisibility(View.VISIBLE);
	}

	public void hideToolBar()
	{
		toolbar.setVisibility(View.GONE);
	}
}
