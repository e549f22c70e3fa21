/*
 * Shows the connect screen and keeps the local web server running while that screen's view exists.
 * A background job creates the spannable text factory and starts a ServerMaster, then wires the
 * buttons and finds the arrows. When the job finishes, the dialog factory is built and linked to
 * the spannable factory, the two paragraphs are handed over, and the arrows are flipped for Hebrew
 * and shown. When a browser opens the server's root page, the server stores the sender's address
 * in the shared AppBank.computerIp. The next button reads that value and shows an error dialog
 * until it has been set.
 */
package com.bravovik.mobilemouse.fragments.home.connect;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arasthel.asyncjob.AsyncJob;
import com.bravovik.mobilemouse.MainActivity;
import com.bravovik.mobilemouse.R;
import com.bravovik.mobilemouse.fragments.home.connect.httpserver.ServerMaster;
import com.bravovik.mobilemouse.fragments.home.connect.tools.ConnectDialogFactory;
import com.bravovik.mobilemouse.fragments.home.connect.tools.ConnectSpannableFactory;
import com.bravovik.mobilemouse.utils.AppBank;
import com.bravovik.mobilemouse.utils.RippleView;
import com.bravovik.mobilemouse.utils.UIHelper;

public class ConnectFragment extends Fragment {

    //UI
    private View fragLayout;
    private RippleView nextBtnRV;
    private RippleView backBtnRV;
    private ImageView smallerArrowIV;
    private ImageView biggerArrowIV;
    /**
     * Created and started in setInstances during the background job. onDestroyView stops it.
     */
    private ServerMaster serverMaster;


    //SpannableString Factory
    private ConnectSpannableFactory connectSpannableFactory;

    //error dialog
    private ConnectDialogFactory connectDialogFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before the job starts because the button and text lookups all
        // search inside fragLayout.
        fragLayout = inflater.inflate(R.layout.fragment_connect, container, false);

        prepareFrag().create().start();

        return fragLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next connect screen starts its own server on the same port
        serverMaster.killServer();
    }

    /**
     * Group all the methods in this fragment needed to run asynchronously
     */
    private AsyncJob.AsyncJobBuilder prepareFrag() {
        return new AsyncJob.AsyncJobBuilder<>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // setInstances must run first: onResult uses connectSpannableFactory, and
                        // the server has to be up before a browser can report the computer's
                        // address.
                        setInstances();
                        setBtns();
                        setViews();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction() {
                    @Override
                    public void onResult(Object o) {

                        // the user may have left the screen before the setup finished
                        if (getActivity() == null) return;

                        // This is created only after the null check, so the dialog factory always
                        // gets a live activity.
                        connectDialogFactory = new ConnectDialogFactory(getActivity());
                        connectSpannableFactory.setDialogFactory(connectDialogFactory);

                        // The paragraphs are handed to the spannable factory only after the dialog
                        // factory has been linked to it.
                        setSpannableStrings();
                        if (AppBank.clientLang.equals(AppBank.HEB))
                            flipButtons();

                        showBtns();

                    }
                });
    }

    /**
     * Set the strings for the spannable stuff
     */
    private void setSpannableStrings() {
        // Both TextViews come from this fragment's own layout, so this needs fragLayout to be
        // inflated already.
        TextView paragraph2TV = (TextView) fragLayout.findViewById(R.id.ss_TV);
        TextView paragraph3TV = (TextView) fragLayout.findViewById(R.id.paragraph_3_TV);
        connectSpannableFactory.setParagraph2TV(paragraph2TV);
        connectSpannableFactory.setParagraph3TV(paragraph3TV);
    }

    /**
     * Set up the views
     */
    private void setViews() {
        setBtns();

        biggerArrowIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);
        smallerArrowIV = (ImageView) fragLayout.findViewById(R.id.smaller_arrow_IV);
    }

    /**
     * Show buttons
     */
    private void showBtns() {
        biggerArrowIV.setVisibility(View.VISIBLE);
        smallerArrowIV.setVisibility(View.VISIBLE);
    }

    /**
     * Init. the instances and start the server
     */
    private void setInstances() {
        connectSpannableFactory = new ConnectSpannableFactory(getActivity());
        // The server uses this context to open pages and files from the app's assets.
        serverMaster = new ServerMaster(getActivity().getBaseContext());
        // iniServer catches and prints any IOException from starting the server. If the start
        // fails, setup still goes on, but no browser request will ever set the computer address.
        serverMaster.iniServer();
    }

    /**
     * Set btns
     */
    private void setBtns() {
        nextBtnRV = (RippleView) fragLayout.findViewById(R.id.next_btn_RV);
        backBtnRV = (RippleView) fragLayout.findViewById(R.id.back_btn_RV);

        // Each listener fires when its button's ripple animation completes.
        nextBtnRV.setOnRippleCompleteListener(onNextClicked());
        backBtnRV.setOnRippleCompleteListener(onBackClicked());
    }

    /**
     * On back clicked
     * @return the listener
     */
    private RippleView.OnRippleCompleteListener onBackClicked() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Hands the back action to the activity, which returns to the previous screen.
                getActivity().onBackPressed();
            }
        };
    }

    /**
     * Go to next fragment
     *
     * @return the listener
     */
    private RippleView.OnRippleCompleteListener onNextClicked() {
        // On each tap, the listener reads the current AppBank.computerIp. If it is null or empty,
        // the user sees the error dialog and the listener returns early. Otherwise it saves the
        // address, clears the activity's fragments, and adds the listen fragment under its tag.
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //first check if the computer ip is known
                if (AppBank.computerIp == null || AppBank.computerIp.equals("")) {
                    connectDialogFactory.showErrorDialog();
                    return;
                }

                //jump to the listen fragment:
                //save the computer ip
                ((MainActivity) getActivity()).getSharedPrefs().saveComputerIP(getActivity().getBaseContext());
                ((MainActivity) getActivity()).clearAllFragments();
                ((MainActivity) getActivity()).addFragmentToBack(((MainActivity) getActivity()).getListenFragment(), AppBank.FRAGMENT_LISTEN_TAG);
            }

        };
    }

    /**
     * Flip the buttons
     */
    private void flipButtons() {
        // Both arrows are found again by the same ids that setViews used to fill the arrow fields.
        ImageView nextIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);
        ImageView backIV = (ImageView) fragLayout.findViewById(R.id.smaller_arrow_IV);

        UIHelper.flipButton(nextIV);
        UIHelper.flipButton(backIV);
    }
}
