/*
 * Hosts every screen and receives connection callbacks from TouchPadHandler. onCreate runs setup
 * as an AsyncJob. Its background part registers a network receiver, records the device language,
 * creates helpers, finds the fragment container and builds the fragments. Its finish part sets up
 * the toolbar and TouchPadHandler, then opens the listen screen if saved favorites load, or the
 * home screen if they don't. Connection callbacks swap the listen and interaction screens, and a
 * flag limits the switch back to one per connection. The menu either resets the app to the home
 * screen or opens the about screen.
 */
package com.bravovik.mobilemouse;

import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.arasthel.asyncjob.AsyncJob;
import com.bravovik.mobilemouse.fragments.home.connect.listen.ListenFragment;
import com.bravovik.mobilemouse.server.TouchPadHandler;
import com.bravovik.mobilemouse.utils.AppBank;
import com.bravovik.mobilemouse.utils.NetworkReceiver;
import com.bravovik.mobilemouse.utils.NetworkUtil;
import com.bravovik.mobilemouse.utils.SharedPreferencesHandler;

import java.util.Locale;

public class MainActivity extends FragmentHandler implements TouchPadHandler.TouchPadHandlerCallback
{
	private NetworkReceiver networkReceiver;
	private SharedPreferencesHandler sharedPrefs;
	private NetworkUtil networkUtil;
	private TouchPadHandler touchPadHandler;
	private boolean onListenerFrag;
	private ToolBarHandler toolBarHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must come before setContentView, because window features cannot be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prepareActivity().create().start();
	}


	private AsyncJob.AsyncJobBuilder prepareActivity()
	{
		return new AsyncJob.AsyncJobBuilder<Boolean>()
					.doInBackground(new AsyncJob.AsyncAction<Boolean>()
					{
						@Override
						public Boolean doAsync()
						{
							setInstances();
							setViews();
							createFragments();
							return true;
						}
					})
					.doWhenFinished(new AsyncJob.AsyncResultAction()
					{
						@Override
						public void onResult(Object o)
						{
							// This runs first so that the toolbar and the touch pad handler exist
							// before the screen-opening calls below use them.
							setOnUIInstances();
							if (previousPrefsExists())
							{
								System.out.println("older prefs exists! calling listen frag");
								showToolbar();
								// The listen screen is pushed under the literal tag "4".
								// addToBackFragment skips the call if a fragment with that tag is
								// already attached.
								addFragmentToBack(listenFragment, "4");
							}else {
								System.out.println("older prefs non exists! calling home frag");
								callHomeFragment();
							}
						}
					});
	}


	private void setOnUIInstances()
	{
		toolBarHandler.setToolBar(this);
		touchPadHandler = new TouchPadHandler(this, this);
	}


	/**
	 * check if previous prefs file exists
	 * @return true / false
	 */
	private boolean previousPrefsExists()
	{
		// The boolean returned by loadFavoritesPrefs alone decides the start screen: true opens
		// the listen screen.
		return sharedPrefs.loadFavoritesPrefs(this);
	}


	private void setInstances()
	{
		// The same receiver object is unregistered in onDestroy, so this field must not be
		// replaced in between.
		networkReceiver = new NetworkReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		AppBank.clientLang = Locale.getDefault().getLanguage();
		sharedPrefs = new SharedPreferencesHandler();
		toolBarHandler = new ToolBarHandler();

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}


	private void setViews()
	{
		fragmentContainer = findViewById(R.id.fragmentContainer);
	}


	public SharedPreferencesHandler getSharedPrefs()
	{
		return sharedPrefs;
	}


	/**
	 * set a fully tranparent status bar
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTransparentStatusBar()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}


	@Override
	public void onConnectionTimeOut()
	{
		// A failed attempt is forwarded only while the listen screen is showing, and it goes to the
		// stored listenFragment reference.
		if (getCurrentFrag() instanceof ListenFragment)
			((ListenFragment) listenFragment).onConnectionTimeOut();
	}


	@Override
	public void onConnected()
	{
		// a new connection may be lost again, so onDisconnected may switch back once more
		onListenerFrag = false;
		//show the 'after connection fragment'
		if (getCurrentFrag() instanceof ListenFragment)
		{
			// A fresh fragment is created for each connection, and the field is updated so that
			// onDisconnected reaches the instance actually shown.
			interactionFragment = new InteractionFragment();
			replaceFragment(interactionFragment, AppBank.FRAGMENT_INTERACTION_TAG);
		}
	}


	@Override
	public void onDisconnected()
	{
		if (getCurrentFrag() instanceof InteractionFragment)
		{
			// onListenerFrag is set here and cleared in onConnected. So the switch back to the
			// listen screen happens at most once per connection.
			if (!onListenerFrag)
			{
				onListenerFrag = true;
				((InteractionFragment)interactionFragment).onDisconnected();
				listenFragment = new ListenFragment();
				// An empty tag is used here, so this entry cannot be found by tag later on.
				replaceFragment(listenFragment, "");
				Toast.makeText(this, R.string.lost_connection_msg_toast, Toast.LENGTH_LONG).show();
			}
		}
	}


	public TouchPadHandler getTouchPadHandler()
	{
		return touchPadHandler;
	}


	/////~~~~~~~~~~~ TOOL BAR & MENU SELECTION HANDLING ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case R.id.item_action_connection_tutorial: {
				// With prefs cleared, the next launch finds no favorites and starts on the home
				// screen. The back stack is emptied before home is added, so Back from home does
				// not return to older screens.
				sharedPrefs.clearPrefs(this);
				clearAllFragments();
				callHomeFragment();
				break;
			}
			case R.id.item_action_about:
				AboutFragment aboutFragment = new AboutFragment();
				// Because entries are skipped by tag, tapping About again while it is showing adds
				// nothing. Back returns to the previous screen.
				addFragmentToBack(aboutFragment, AppBank.FRAGMENT_ABOUT_TAG);
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	private void callHomeFragment()
	{
		hideToolbar();
		// While the fragment with this tag is attached, addToBackFragment ignores
		// further calls.
		addFragmentToBack(homeFragment, AppBank.FRAGMENT_HOME_TAG);
	}


	public void showToolbar()
	{
		toolBarHandler.showToolbar();
	}


	private void hideToolbar()
	{
		toolBarHandler.hideToolBar();
	}


}
