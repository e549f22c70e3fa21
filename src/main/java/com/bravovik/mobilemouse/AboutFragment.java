/*
 * Inflates the about screen, shows the app's version name and wires two ripple buttons. The pony
 * button's listener reveals a second ripple view and hides the button itself. The mail button's
 * listener passes the address shown on screen to IntentFactory, which starts a mail intent.
 * setViews has to run before setVersion, because setVersion writes into the version text view that
 * setViews looks up.
 */
package com.bravovik.mobilemouse;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovik.mobilemouse.utils.IntentFactory;
import com.bravovik.mobilemouse.utils.RippleView;

public class AboutFragment extends Fragment
{

	private RippleView ponyBtn;
	private RippleView emailBtn;
	private RippleView ponyIV;
	private TextView versionTV;
	private TextView developerMailTV;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View remoteLayout = inflater.inflate(R.layout.fragment_about, container, false);

		// The order matters: setVersion writes into versionTV, which is still null until setViews
		// has found it.
		setViews(remoteLayout);
		setVersion();

		return remoteLayout;
	}


	private void setViews(View remoteLayout)
	{
		ponyBtn = (RippleView) remoteLayout.findViewById(R.id.ponyBtn);
		emailBtn = (RippleView) remoteLayout.findViewById(R.id.developerMail);
		ponyIV = (RippleView) remoteLayout.findViewById(R.id.developerPonyIV);
		versionTV = (TextView) remoteLayout.findViewById(R.id.version_placeholder);
		developerMailTV = (TextView) remoteLayout.findViewById(R.id.developerMailTV);

		//set the btn listener
		ponyBtn.setOnRippleCompleteListener(getOnBtnClicked());
		emailBtn.setOnRippleCompleteListener(getOnMailClicked());
	}


	private void setVersion()
	{
		PackageInfo pInfo = null;
		try {
			// Flag 0 asks for no extra package details; only versionName is read below.
			pInfo = getActivity().getPackageManager().getPackageInfo
						(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		assert pInfo != null;
		String verCode = pInfo.versionName;
		versionTV.setText("Version: " + verCode);
	}


	/**
	 * when 'pony btn' is clicked
	 * @return listener
	 */
	public RippleView.OnRippleCompleteListener getOnBtnClicked()
	{
		return new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onComplete(RippleView rippleView)
			{
				// The pony view stays visible and the button stays hidden after this, since
				// nothing in this fragment restores them.
				ponyIV.setVisibility(View.VISIBLE);
				ponyBtn.setVisibility(View.INVISIBLE);
			}
		};
	}


	public RippleView.OnRippleCompleteListener getOnMailClicked()
	{
		return new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onComplete(RippleView rippleView) {
				IntentFactory intentFactory = new IntentFactory();
				// The recipient is whatever text the mail text view currently shows, so changing
				// that text in the layout changes where the mail goes.
				intentFactory.startMailIntent(getActivity(), developerMailTV.getText().toString());
			}
		};
	}


}
