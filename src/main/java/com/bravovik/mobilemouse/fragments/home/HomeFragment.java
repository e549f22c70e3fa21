/*
 * Shows the first screen of the app. It inflates the layout, looks up the next button and the
 * forward arrow in a background job, and once that job ends it mirrors the arrow for Hebrew and
 * makes it visible. When the next button's ripple finishes, it hands the connect fragment and its
 * tag to MainActivity.addFragmentToBack.
 */
package com.bravovik.mobilemouse.fragments.home;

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

public class HomeFragment extends Fragment {

    //UI
    private View fragLayout;
    private RippleView nextBtnRV;
    private ImageView smallerArrowIV;
    private ImageView biggerArrowIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before the job starts because setViews and flipButtons search
        // inside fragLayout. Passing false lets the fragment framework attach the returned view to
        // the container itself.
        fragLayout = inflater.inflate(R.layout.fragment_home, container, false);

        // The layout is returned before the job finishes, so the arrow only appears once onResult
        // has run.
        prepareFrag().create().start();

        return fragLayout;
    }

    /** Group all the methods in this fragment needed to run asynchronously*/
    private AsyncJob.AsyncJobBuilder prepareFrag() {
        return new AsyncJob.AsyncJobBuilder<>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        setInstances();
                        setViews();
                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction() {
                    @Override
                    public void onResult(Object o) {

                        // The arrow is flipped before it is shown, so a Hebrew user never sees it
                        // pointing the unflipped way.
                        if (AppBank.clientLang.equals(AppBank.HEB))
                            flipButtons();

                        showButtons();

                    }
                });
    }

    /**
     * Show buttons
     */
    private void showButtons() {
        // Only the forward arrow is made visible here, because this screen wires only a next
        // button.
        biggerArrowIV.setVisibility(View.VISIBLE);
    }

    /**
     * Init. the instances (none needed here)
     */
    private void setInstances() {

    }

    /**
     * Set up the views
     */
    private void setViews() {
        nextBtnRV = (RippleView) fragLayout.findViewById(R.id.next_btn_RV);
        // The listener fires when the ripple animation completes, not on the first touch, so the
        // screen changes only after the animation has played.
        nextBtnRV.setOnRippleCompleteListener(onNextClicked());

        biggerArrowIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);

    }

    /**
     * Go to next fragment
     * @return the listener
     */
    private RippleView.OnRippleCompleteListener onNextClicked() {
        // A new listener is built on each call. It fetches the connect fragment from the activity
        // at click time.
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).addFragmentToBack(((MainActivity) getActivity()).getConnectFragment(), AppBank.FRAGMENT_CONNECT_TAG);
            }
        };
    }


    /**
     * Flip the buttons
     */
    private void flipButtons() {
        // This is the same view that setViews stored in biggerArrowIV, found again by its id.
        ImageView nextIV = (ImageView) fragLayout.findViewById(R.id.bigger_arrow_IV);
        UIHelper.flipButton(nextIV);
    }

    /**
     * Set up the texts
     */
    private void setTexts() {

    }

}
