package com.bravovik.mobilemouse.fragments.home.connect.listen;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arasthel.asyncjob.AsyncJob;
import com.bravovik.mobilemouse.MainActivity;
import com.bravovik.mobilemouse.R;
import com.bravovik.mobilemouse.fragments.home.connect.listen.tools.ListenDialogFactory;
import com.bravovik.mobilemouse.fragments.home.connect.listen.tools.ListenSpannableFactory;
import com.bravovik.mobilemouse.utils.AlphaChanger;
import com.bravovik.mobilemouse.utils.AppBank;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Toggles a pulsing mouse image: a tap fades it in and starts a socket connection through
 * MainActivity's touch pad handler, the next tap fades it out.
 */
public class ListenFragment extends Fragment {

    private static final int FADE_OUT_DURATION  = 500;
    private static final int FADE_IN_DURATION = 1000;
    private Handler mainHandler;
    private PulsatorLayout mousePulser;
    private ImageView mousePulserIV;

    private boolean pulserDisplayed;
    private ListenSpannableFactory spannableFactory;
    private ValueAnimator fadeOutAnim;
    private ValueAnimator fadeInAnim;
    private ListenDialogFactory listenDialogFactory;
    private View fragLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the view, build the frag and return it
        fragLayout = inflater.inflate(R.layout.fragment_listen, container, false);
        // The views, animators and handler are set by this background job, so they stay null until
        // it has run, including for clicks and timeouts.
        prepareFrag(fragLayout).create().start();
        return fragLayout;
    }

    // PREPARE THE FRAGMENT
    private AsyncJob.AsyncJobBuilder prepareFrag(final View fragLayout) {

        return new AsyncJob.AsyncJobBuilder<>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {

                // set the instances, the views and the animators
                setInstances();
                setViews(fragLayout);
                // Must follow setViews, since AlphaChanger is built on mousePulser.
                setAnimations();

                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction() {
            @Override
            public void onResult(Object result) {

                // the user may have left the screen before the setup finished
                if (getActivity() == null) return;

                // show the toolbar and set the spannable strings
                ((MainActivity) getActivity()).showToolbar();
                // Needs spannableFactory from setInstances, so it runs only after the background
                // part has finished.
                setSpannableStrings();

                // hide the pulser and start pulsing
                mousePulser.setAlpha(0f);
                mousePulser.start();

            }
        });
    }

    // SPANNABLE STRINGS
    private void setSpannableStrings() {

        TextView ssTV = ((TextView)fragLayout.findViewById(R.id.ss_TV));

        // set the dialog
        listenDialogFactory = new ListenDialogFactory(getActivity());

        // set the spannable factory and the TV
        spannableFactory.setDialogFactory(listenDialogFactory);
        spannableFactory.configureTV(ssTV);
    }

    // FADE OUT PULSER
    private void fadeOutPulser() {

        // The flag flips before the animation, so a tap during the fade already toggles the other
        // way.
        pulserDisplayed = false;
        // a fade-in still running, as when a connection is refused at once, would else bring the
        // pulser back after this fade-out ends
        fadeInAnim.cancel();
        fadeOutAnim.start();
    }

    // FADE IN PULSER
    private void fadeInPulser() {

        pulserDisplayed = true;
        fadeInAnim.start();
    }

    // SET THE ANIMATIONS
    private void setAnimations() {

        // simple alpha changer.
        AlphaChanger alphaChanger = new AlphaChanger(mousePulser);

        // fad out animation
        fadeOutAnim = alphaChanger.changeAlpha(100, 0, FADE_OUT_DURATION, 0);

        // fad in animation
        fadeInAnim = alphaChanger.changeAlpha(0, 100, FADE_IN_DURATION, 0);
    }

    // SET THE INSTANCES
    private void setInstances() {

        // Posting to the main looper lets onConnectionTimeOut be called from any thread and still
        // touch views and show a toast.
        mainHandler = new Handler(Looper.getMainLooper());
        spannableFactory = new ListenSpannableFactory(getActivity());
    }

    // RETRIEVE THE VIEWS
    private void setViews(View fragLayout) {

        mousePulser =  (PulsatorLayout) fragLayout.findViewById(R.id.pulsator);
        mousePulserIV =  (ImageView) fragLayout.findViewById(R.id.mouse_pulser_IV);

        // set the pulser to listen to clicks
        mousePulserIV.setOnClickListener(onMouseClicked());
    }

    /**
     * A missing computer IP only shows a toast; the tap still toggles the connection.
     */
    private View.OnClickListener onMouseClicked() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // if there's no computer ip, announce it
                if (AppBank.computerIp == null || AppBank.computerIp.equals(""))
                    Toast.makeText(getActivity().getBaseContext(), R.string.establish_new_conneciton_msg, Toast.LENGTH_SHORT).show();

                // check the connection and respond accordingly
                if (pulserDisplayed)
                    closeConnection();
                else
                    openConnection();
            }
        };
    }

    private void openConnection() {

        // Fading in first sets pulserDisplayed, so a failure reported by the socket job finds it
        // true and fades the pulser out.
        fadeInPulser();

        System.out.println("opening connection!");
        ((MainActivity) getActivity()).getTouchPadHandler().iniSocketConnection().create().start();
    }

    private void closeConnection() {

        System.out.println("closing connection!");
        fadeOutPulser();
        ((MainActivity) getActivity()).getTouchPadHandler().closeSocket().create().start();
    }

    // called when the connection attempt times out or fails
    public void onConnectionTimeOut() {

        // Skips the post when the fragment has no activity or context.
        if (getActivity() == null || getActivity().getBaseContext() == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // if the pulser is still displayed, announce the
                // connection failure and dismiss the pulser
                if (pulserDisplayed){
                    fadeOutPulser();
                    Toast.makeText(getActivity().getBaseContext(), R.string.connection_failed_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
