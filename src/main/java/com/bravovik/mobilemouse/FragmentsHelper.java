package com.bravovik.mobilemouse;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.ConnectFragment;
import com.bravovik.mobilemouse.fragments.home.connect.connect2.Connect2Fragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;

/**
 * Stateless helper that runs the fragment transactions. Most methods log and swallow exceptions,
 * so a failed transaction leaves the screen unchanged.
 */
public class FragmentsHelper
{


	/**
	 * add the next fragment to the 'back stack'
	 * @param activity the calling activity instance
	 * @param newFragment the call fragment
	 * @param fragTag the fragment's TAG
	 */
	public void addToBackFragment(Activity activity, Fragment newFragment, String fragTag)
	{
		try
		{
			//if the fragment is already on stack - don't add
			FragmentManager fm = activity.getFragmentManager();
			// Lookup is by tag, so a repeat request with a tag that is still attached is ignored.
			Fragment existingFragment = fm.findFragmentByTag(fragTag);
			if (existingFragment == null)
			{
				FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
				// The entry is named after the tag, so Back restores the previous fragment and
				// popBackStack can find the entry by that name.
				fragmentTransaction.replace(R.id.fragmentContainer, newFragment, fragTag);
				//add to back stack
				fragmentTransaction.addToBackStack(fragTag);
				fragmentTransaction.commit();
			}


		} catch (Exception e) {e.printStackTrace();}
	}



	public void callFragment(FragmentHandler fragmentHandler, Fragment fragment, String fragTag)
	{

		try
		{
			//get the container and show it
			fragmentHandler.getFragmentContainer().setVisibility(View.VISIBLE);

			//then call frag
			FragmentTransaction ft = fragmentHandler.getFragmentManager().beginTransaction();
			// add, not replace: the fragment is layered over the container's contents, and no
			// back-stack entry is recorded.
			ft.add(R.id.fragmentContainer, fragment, fragTag);
			ft.commit();

		} catch (Exception e) {e.printStackTrace();}
	}



	/**
	 * clear the current fragment from the 'back stack'
	 *
	 * @param activity the calling activity
	 * @param fragTag the fragment's TAG (can be received at its creation)
	 */
	public void clearBackStackFrag(Activity activity, String fragTag)
	{
		//if the desired frag exist
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragTag);
		if (fragment != null)
		{
			System.out.println("frag exist!");
			FragmentManager manager = activity.getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			// The removal commit and the following pop are separate operations. Both are queued
			// and run after this method returns.
			trans.remove(fragment);
			trans.commit();
			manager.popBackStack();
		}

	}


	public void replaceFragment(FragmentHandler fragmentHandler, Fragment fragment, String fragTag)
	{
		try
		{
			//show the container
			fragmentHandler.getFragmentContainer().setVisibility(View.VISIBLE);

			//then call frag
			FragmentTransaction ft = fragmentHandler.getFragmentManager().beginTransaction();
			ft.replace(fragmentHandler.getFragmentContainer().getId(), fragment, fragTag);
			ft.addToBackStack(fragTag);
			ft.commit();

		} catch (Exception e) {e.printStackTrace();}
	}



	/**
	 * clear the current fragment (it will not be added to "back stack")
	 *
	 */
	public void clearFragment(FragmentHandler fragmentHandler)
	{
		try
		{
			Fragment currentFrag = fragmentHandler.getFragmentManager().findFragmentById(R.id.fragmentContainer);
			if (currentFrag != null)
			{
				fragmentHandler.getFm().beginTransaction().remove(currentFrag).commit();
				// The container is hidden only when a fragment was actually removed.
				fragmentHandler.getFragmentContainer().setVisibility(View.GONE);
			}
		} catch (Exception e) {e.printStackTrace();}
	}



	/**
	 * will create the fragments
	 */
	public void createFragments(final FragmentHandler fragmentHandler)
	{
		try
		{
			// This sets the shared static FragmentManager that getCurrentFrag and onBackPressed
			// read.
			fragmentHandler.setFm(fragmentHandler.getFragmentManager());
			fragmentHandler.setHomeFragment(new HomeFragment());
			fragmentHandler.setConnectFragment(new ConnectFragment());
			fragmentHandler.setConnect2Fragment(new Connect2Fragment());
			fragmentHandler.setListenFragment(new ListenFragment());
			fragmentHandler.setInteractionFragment(new InteractionFragment());

		} catch (Exception e) {e.printStackTrace();}
	}

}
