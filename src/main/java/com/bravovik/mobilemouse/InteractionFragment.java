/*
 * Shows the touch pad screen once a connection exists. The layout is returned at once, while an
 * AsyncJob fetches the TouchPadHandler from the hosting MainActivity in the background. Only when
 * that job finishes is the touch listener attached and, after enough app runs, a banner ad loaded.
 * onDisconnected detaches the listener so that touches no longer reach the handler.
 */
package com.bravovik.mobilemouse;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bravovik.mobilemouse.server.TouchPadHandler;
import com.bravovik.mobilemouse.utils.AppBank;

public class InteractionFragment extends Fragment
{

	private View fragLayout;
	private TouchPadHandler touchPadHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragLayout = inflater.inflate(R.layout.fragment_interaction, container, false);
		// The view is returned before the job finishes, so touches on the pad do nothing until
		// onResult attaches the listener.
		prepareFrag(fragLayout).create().start();
		return fragLayout;
	}


	private AsyncJob.AsyncJobBuilder prepareFrag(final View fragLayout)
	{
		return new AsyncJob.AsyncJobBuilder<Boolean>()
					.doInBackground(new AsyncJob.AsyncAction<Boolean>()
					{
						@Override
						public Boolean doAsync()
						{
							setInstances();
							return true;
						}
					})
					.doWhenFinished(new AsyncJob.AsyncResultAction()
					{
						@Override
						public void onResult(Object o)
						{
							// the user may have left the screen before the setup finished
							if (getActivity() == null) return;
							// touchPadHandler was set in doAsync, and that runs before this
							// callback.
							fragLayout.setOnTouchListener(touchPadHandler.onTouchPad());
							loadAdMob(fragLayout);
						}
					});
	}


	private void loadAdMob(View fragLayout)
	{
		/*
		show the banner ad once the app has run enough times
		 */
		if (AppBank.runTime >= AppBank.AD_RUN_TIME_STARTS) {
			// For example, with AD_RUN_TIME_STARTS at 3, the ad first appears on the third
			// recorded run and on every later one.
			MobileAds.initialize(getActivity().getBaseContext(), getString(R.string.banner_ad_id));
			AdView mAdView = (AdView) fragLayout.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);
		}
	}


	private void setInstances()
	{
		// The host must be MainActivity. The handler is the one MainActivity builds in
		// setOnUIInstances, so it is null if this runs before that.
		touchPadHandler = ((MainActivity)getActivity()).getTouchPadHandler();
	}


	public void onDisconnected()
	{
		// fragLayout is only set in onCreateView, so this must be called after the view has been
		// created.
		fragLayout.setOnTouchListener(null);
	}


}
