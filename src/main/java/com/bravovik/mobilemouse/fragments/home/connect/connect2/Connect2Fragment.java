/*
 * Shows a second connect screen with back and next buttons. Unlike the first connect screen, it
 * starts no server and creates no text factories. A background job wires the two buttons and finds
 * the arrows, and when it finishes the arrows are mirrored for Hebrew and then shown. Back hands
 * control to the activity's back handling. Next clears the activity's fragments and then passes
 * the listen fragment to callFrag with the tag "2".
 */
package com.bravovik.mobilemouse.fragments.home.connect.connect2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arasthel.asyncjob.AsyncJob;
import com.bravovik.mobilemouse.MainActivity;
import com.bravovik.mobilemouse.R;
import com.bravovik.mobilemouse.utils.AppBank;
import com.bravovik.mobilemouse.utils.RippleView;
import com.bravovik.mobilemouse.utils.UIHelper;

public class Connect2Fragment extends Fragment {

    //UI
    private View fragLayout;
    private RippleView nextBtnRV;
    private RippleView backBtnRV;
    private ImageView smallerArrowIV;
    private ImageView biggerArrowIV;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before the job starts because every lookup in setViews and
        // flipButtons searches inside fragLayout.
        fragLayout = inflater.inflate(R.layout.fragment_connect_2, container, false);

        prepareFrag().create().start();

        return fragLayout;
    }

    /**
     * Group all the methods in this fragment needed to run asynchronously
     */
    private AsyncJob.AsyncJobBuilder prepareFrag() {
        return new AsyncJob.AsyncJobBuilder<>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // setViews is the only setup step here. It also calls setBtns, so this
                        // single call both wires the listeners and stores the arrow fields.
                        setViews();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction() {
                    @Override
                    public void onResult(Object o) {

                        // The arrows are flipped before showBtns, so they become visible already
                        // facing the right way.
                        if (AppBank.clientLang.equals(AppBank.HEB))
                            flipButtons();

                        showBtns();

                    }
                });
    }

    /**
     * Set up the views
     */
    private void setViews() {
        // The buttons are wired first, and then the two arrows are looked up and stored for
        // showBtns.
        setBtns();

        biggerArrowIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);
        smallerArrowIV = (ImageView) fragLayout.findViewById(R.id.smaller_arrow_IV);
    }

    /**
     * Show buttons
     */
    private void showBtns() {
        // Both fields are filled in setViews, so this must only run after the background job has
        // finished.
        biggerArrowIV.setVisibility(View.VISIBLE);
        smallerArrowIV.setVisibility(View.VISIBLE);
    }

    /**
     * Set btns
     */
    private void setBtns() {
        nextBtnRV = (RippleView) fragLayout.findViewById(R.id.next_btn_RV);
        backBtnRV = (RippleView) fragLayout.findViewById(R.id.back_btn_RV);

        // Each listener fires when its button's ripple animation completes, not on the first
        // touch.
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
        // Clearing comes before callFrag, so the listen fragment is added only after the earlier
        // fragments have been cleared.
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                //get rid of the older frag stuff
                ((MainActivity) getActivity()).clearAllFragments();

                //jump to the listen fragment:
                ((MainActivity) getActivity()).callFrag(((MainActivity) getActivity()).getListenFragment(), "2");
            }

        };
    }

    /**
     * Flip the buttons
     */
    private void flipButtons() {
        // The arrows are looked up again by the same ids that setViews used for biggerArrowIV and
        // smallerArrowIV.
        ImageView nextIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);
        ImageView backIV = (ImageView) fragLayout.findViewById(R.id.smaller_arrow_IV);

        UIHelper.flipButton(nextIV);
        UIHelper.flipButton(backIV);
    }
}
