package com.bravovik.mobilemouse;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bravovik.mobilemouse.fragments.home.HomeFragment;
import com.bravovik.mobilemouse.fragments.home.connect.ConnectFragment;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.utils.AppBank;

/**
 * Base activity that holds the fragment references and hands every transaction to FragmentsHelper.
 * All transactions target R.id.fragmentContainer.
 */
public class FragmentHandler extends AppCompatActivity
{

	protected FragmentsHelper fragmentsHelper;
	protected static View fragmentContainer;
	/**
	 * This is static and stays null until createFragments calls setFm. getCurrentFrag and
	 * onBackPressed dereference it, so they need that call first.
	 */
	protected static FragmentManager fm;
	protected Fragment homeFragment;
	protected Fragment connectFragment;
	protected Fragment connect2Fragment;
	protected Fragment listenFragment;
	protected Fragment interactionFragment;



	public FragmentHandler()
	{
		fragmentsHelper = new FragmentsHelper();
	}

	/**
	 * will create the fragments
	 */
	protected void createFragments()
	{
		fragmentsHelper.createFragments(this);
	}

	/**
	 * call(add) a new fragment (without adding it to the "back stack")
	 * @param fragment the new destination fragment
	 * @param fragTag the fragment's id
	 */
	public void callFrag(Fragment fragment, String fragTag)
	{
		fragmentsHelper.callFragment(this, fragment, fragTag );
	}


	/**
	 * replace between fragments
	 * @param fragment the fragment
	 * @param fragTag the fragment's ID
	 */
	public void replaceFragment(Fragment fragment, String fragTag)
	{
		fragmentsHelper.replaceFragment(this, fragment, fragTag);
	}


	/**
	 * add the next fragment to the 'back stack'
	 *
	 * @param fragmentCall the call fragment
	 * @param fragTag the fragment's TAG
	 */
	public void addFragmentToBack(Fragment fragmentCall, String fragTag)
	{
		fragmentsHelper.addToBackFragment(this, fragmentCall, fragTag);
	}


	/**
	 * clear the current fragment from the 'back stack'
	 *
	 * @param fragTag the fragment's TAG to remove from the 'back stack'
	 */
	public void clearBackStackFrag(String fragTag)
	{
		fragmentsHelper.clearBackStackFrag(this, fragTag);
	}


	/**
	 * get the current visible fragment
	 *
	 * @return the fragment
	 */
	public static Fragment getCurrentFrag()
	{
		// Returns the fragment currently in the container, or null if none has been added yet.
		return fm.findFragmentById(R.id.fragmentContainer);
	}


	/**
	 * remove all fragments from the back stack
	 */
	public void clearAllFragments()
	{
		// Popping after the activity state is saved throws IllegalStateException. That case is
		// logged, and the stack is left as it is.
		try {
			System.out.println("num of frag: " + getFragmentManager().getBackStackEntryCount());
			//if the stack is not empty, remove all fragments
			if (getFragmentManager().getBackStackEntryCount() != 0) {
				// Popping inclusively from the first entry removes that entry and everything above
				// it, which empties the stack.
				getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getName(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

		} catch (IllegalStateException e) {e.printStackTrace();}
	}

	/**
	 * implemented Back button listener. pops the connect fragment, exits from the listen or home
	 * fragment and ignores the press in the interaction fragment
	 */
	@Override
	public void onBackPressed()
	{
		// A null fragment, meaning an empty container, falls through to the default back handling.
		Fragment currentFragment = fm.findFragmentById(R.id.fragmentContainer);
		if (currentFragment instanceof ConnectFragment) {
			// Pops only the top entry, returning to whatever was under ConnectFragment.
			getFm().popBackStack();
			System.out.println("poping back stack!");
		} else if (currentFragment instanceof ListenFragment || currentFragment instanceof HomeFragment) {
			//exit if in listen or home frag
			finish();
		} else if (currentFragment instanceof InteractionFragment) {
			//do nothing
		} else
			super.onBackPressed();
	}


	public View getFragmentContainer()
	{
		return fragmentContainer;
	}


	public FragmentManager getFm()
	{
		return fm;
	}


	public void setFm(FragmentManager fm)
	{
		FragmentHandler.fm = fm;
	}


	public Fragment getHomeFragment()
	{
		return homeFragment;
	}

	public Fragment getConnect2Fragment()
	{
		return connect2Fragment;
	}

	public Fragment getConnectFragment()
	{
		return connectFragment;
	}


	public Fragment getListenFragment()
	{
		return listenFragment;
	}

	public void setHomeFragment(Fragment homeFragment)
	{
		this.homeFragment= homeFragment;
	}

	public void setConnectFragment(Fragment connectFragment)
	{
		this.connectFragment = connectFragment;
	}

	public void setConnect2Fragment(Fragment connect2Fragment)
	{
		this.connect2Fragment= connect2Fragment;
	}

	public void setListenFragment(Fragment listenFragment)
	{
		this.listenFragment = listenFragment;
	}

	public void setInteractionFragment(InteractionFragment interactionFragment)
	{
		this.interactionFragment= interactionFragment;
	}

	public int getBackStackCount()
	{
		return getFragmentManager().getBackStackEntryCount();
	}


	public void popListen()
	{
		// Back-stack entries carry their fragment's tag, so this pops the listen entry added as
		// FRAGMENT_LISTEN_TAG and everything above it.
		getFragmentManager().popBackStack(AppBank.FRAGMENT_LISTEN_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

}
