package com.bravovik.mobilemouse.server;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.arasthel.asyncjob.AsyncJob;
import com.bravovik.mobilemouse.utils.AppBank;
import com.bravovik.mobilemouse.utils.Finals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * This class handles the touch action and will notify user on any changed occurred to it.
 **/

public class TouchPadHandler implements Serializable {

    /**
     * DOS is assigned only after the connection succeeds. Every send method writes through it.
     */
    private DataOutputStream DOS;
    private TouchPadHandlerCallback touchPadHandlerCallback;
    private short horizontalDistance;
    private short verticalDistance;
    private Socket clientSocket;
    private float xOldLocation;
    private float xNewLocation;
    private float yOldLocation;
    private float yNewLocation;
    /**
     * This default matches the fallback used in loadPreviousParams.
     */
    private short selectTimeout = 50;
    private long startTouchTime;
    private long multiTouchTime;
    private boolean onSelect;
    private boolean onMultiTouch;
    private CountDownTimer selectTimer;
    private float newPointer1YPosition;
    private float newPointer2YPosition;
    private float oldPointer1YPosition;
    private float oldPointer2YPosition;
    private long lastUpdateZoomTime;
    private short zoomTimeDelay = 500;
    private float oldPointer1XPosition;
    private float oldPointer2XPosition;
    private float newPointer1XPosition;
    private float newPointer2XPosition;
    private float oldXGap;
    private float oldYGap;
    private float newXGap;
    private float newYGap;
    private float pointer2NewPosition;
    private float pointer2OldPosition;
    private int firstFingerId;
    private int secondFingerId;
    private float firstFingerXStart;
    private float firstFingerYStart;
    private float firstFingerXEnd;
    private float firstFingerYEnd;
    private float secondFingerXStart;
    private float secondFingerYStart;
    private float secondFingerXEnd;
    private float secondFingerYEnd;
    public long previousScrollTime;
    private GestureDetector scrollGestureDetector;
    private long lastUpdateScrollTime;
    private static final double HORIZONTAL_SCROLL_TOLERANCE = 5;
    private static final short MAX_RIGHT_BTN_HOLD_MILLIS = 300;
    private static final float MAXIMUM_DISTANCE_TO_RIGHT_CLICK = 35;
    private static final float MAXIMUM_X_ERROR_SCROLL = 100;
    private static final long SCROLL_TIME_DELAY = 200;

    public TouchPadHandler(Context context, TouchPadHandlerCallback touchPadHandlerCallback) {
        this.touchPadHandlerCallback = touchPadHandlerCallback;
        setSelectTimer();
        scrollGestureDetector = new GestureDetector(context, scrollListener());
    }

    /**
     * This only builds the job. openConnection runs on a background thread once the returned job
     * is executed.
     */
    public AsyncJob.AsyncJobBuilder iniSocketConnection() {
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        openConnection();
                        return true;
                    }
                });
    }

    /**
     * This method tries to connect to the server.
     **/
    private void openConnection() {
        try {
            SocketAddress socketAddress = new InetSocketAddress(AppBank.computerIp, AppBank.computerPort);
            clientSocket = new Socket();
            // The connection attempt waits at most 2700 ms. A timeout or any other IO failure,
            // such as a refused connection, is reported to the callback.
            clientSocket.connect(socketAddress, 2700);
            DOS = new DataOutputStream(clientSocket.getOutputStream());

            if (clientSocket != null && clientSocket.getInputStream() != null) {
                System.out.println("client connected!");
                touchPadHandlerCallback.onConnected();
                // This blocks reading two shorts from the server. It runs on the background thread
                // of the job built in iniSocketConnection.
                loadPreviousParams();
            }
            System.out.println("socket open!");
        } catch (IOException e) {
            touchPadHandlerCallback.onConnectionTimeOut();
            e.printStackTrace();
        }
    }

    /**
     * This method will close the socket connection with the server
     **/
    public AsyncJob.AsyncJobBuilder closeSocket() {
        return new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        try {
                            System.out.println("wanting to clise client soket. is now null? :" + (clientSocket == null));
                            if (clientSocket != null) {
                                clientSocket.close();
                                System.out.println("socket closed!");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

    }

    /**
     * This method will load the previous session's parameters sent by the server
     **/
    private void loadPreviousParams() {
        try {
            DataInputStream DIS = new DataInputStream(clientSocket.getInputStream());
            zoomTimeDelay = DIS.readShort();
            // The server sends two big-endian shorts right after connecting: the zoom delay, then
            // the select timeout, which is stored 10 ms shorter. For example, a value of 60
            // becomes 50. The CountDownTimer built in setSelectTimer keeps the length it was built
            // with, so a value loaded here reaches selectTimer only if setSelectTimer is called
            // again.
            selectTimeout = (short) (DIS.readShort() - 10);
        } catch (IOException e) {
            zoomTimeDelay = 500; //set default value
            selectTimeout = 50; // set default value
            e.printStackTrace();
        }
    }

    // region Receiving finger data.

    private GestureDetector.OnGestureListener scrollListener() {
        return new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (onMultiTouch) { // only during multi touch
                    if (!rightTapRequired()) { // if right tap is not required (because one of the fingers moved too much)
                        if (e2.getPointerCount() == 2) { // We want to zoom only if there are 2 fingers on the screen
                            oldPointer1YPosition = newPointer1YPosition;
                            oldPointer2YPosition = newPointer2YPosition;
                            newPointer1YPosition = e2.getY(0);
                            newPointer2YPosition = e2.getY(1);
                            // A zero value marks the first two-finger move after a release,
                            // because registerReleased resets newPointer1YPosition to 0. That move
                            // only primes the old positions and sends nothing.
                            if (oldPointer1YPosition != 0) // if old position initiated
                                if ((System.currentTimeMillis() - lastUpdateScrollTime) >= SCROLL_TIME_DELAY) { //wait needed to be large than delay

                                    lastUpdateScrollTime = System.currentTimeMillis(); //update the current time

                                    // Screen y grows downward. Both fingers moving down sends
                                    // scroll 1, and both moving up sends scroll 0. Fingers moving
                                    // in opposite directions fall through to the zoom check.
                                    if ((newPointer1YPosition > oldPointer1YPosition) && (newPointer2YPosition > oldPointer2YPosition)) {
                                        scroll(Finals.COMMAND_INIT_SCROLL_DOWN);
                                        return true;
                                    } else if ((newPointer1YPosition < oldPointer1YPosition) && (newPointer2YPosition < oldPointer2YPosition)) {
                                        scroll(Finals.COMMAND_INIT_SCROLL_UP);
                                        return true;
                                    } else // if is no scrolling required check zooming
                                        if (System.currentTimeMillis() - lastUpdateZoomTime >= zoomTimeDelay) { // wait needed to be larget than delay
                                            lastUpdateZoomTime = System.currentTimeMillis();
                                            oldPointer1XPosition = newPointer1XPosition;
                                            oldPointer2XPosition = newPointer2XPosition;
                                            newPointer1XPosition = e2.getX(0);
                                            newPointer2XPosition = e2.getX(1);
                                            oldXGap = newXGap;
                                            oldYGap = newYGap;
                                            newXGap = Math.abs(newPointer1XPosition - newPointer2XPosition);
                                            newYGap = Math.abs(newPointer1YPosition - newPointer2YPosition);
                                            // no zooming while both fingers move in the same horizontal direction
                                            if (oldXGap != 0) { // if old x gap initiated
                                                if ((newPointer1XPosition > oldPointer1XPosition) && (newPointer2XPosition > oldPointer2XPosition))
                                                    ; // nothing to do...
                                                else if ((newPointer1XPosition < oldPointer1XPosition) && (newPointer2XPosition < oldPointer2XPosition))
                                                    ; // nothing to do...
                                                else {
                                                    // If both gaps grow, zoom 0 is sent. If both shrink,
                                                    // zoom 1 is sent. If the gaps change in mixed
                                                    // directions, nothing is sent, but the event is
                                                    // still consumed.
                                                    if ((newXGap > oldXGap) && (newYGap > oldYGap))
                                                        sendCommandZoom(Finals.COMMAND_INIT_ZOOM_IN);
                                                    else if ((newXGap < oldXGap) && (newYGap < oldYGap))
                                                        sendCommandZoom(Finals.COMMAND_INIT_ZOOM_OUT);
                                                    else
                                                        return true;
                                                }
                                            }
                                        }
                                }
                        }

                    }
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
    }

    public void scroll(short scrollCommand) {
        if ((System.currentTimeMillis() - previousScrollTime) >= SCROLL_TIME_DELAY) {
            previousScrollTime = System.currentTimeMillis();
            sendCommandScroll(scrollCommand);
        }
    }

    public View.OnTouchListener onTouchPad() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // The detector sees every event before this listener updates its own state, so
                // onScroll reads onMultiTouch and the finger coordinates as the earlier events
                // left them.
                scrollGestureDetector.onTouchEvent(event);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
                    registerTouched(event); // when one finger touched
                else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
                    registerMultiTouched(event); // when there are 2 fingers on the screen
                else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) && !onMultiTouch)
                    registerMoved(event); // when one of the fingers moved
                else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                    registerPointerReleased(event); // when one of the fingers released from the screen
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    registerReleased(event); // when general release from the screen
                // Returning true keeps this view receiving the rest of the gesture's events.
                return true;
            }
        };
    }

    /**
     * This will save 2 pointer's end coordinates and later will determine whether the user has tapped
     * the right click or not.
     **/
    private void saveFingerEndParams(MotionEvent event) {
        // For ACTION_POINTER_UP and ACTION_UP, the action index is the pointer that is leaving.
        int pointerIndex = event.getActionIndex();
        int fingerId = event.getPointerId(pointerIndex);

        // Any pointer whose id differs from the first finger's id is recorded as the second
        // finger.
        if (fingerId == firstFingerId) {
            firstFingerXEnd = event.getX(pointerIndex);
            firstFingerYEnd = event.getY(pointerIndex);
        } else {
            secondFingerXEnd = event.getX(pointerIndex);
            secondFingerYEnd = event.getY(pointerIndex);
        }
    }

    /**
     * Saves the second finger properties to know in the future whether the user had performed a legal
     * right click.
     **/
    private void saveSecondFingerParams(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            // Index 1 is taken as the second finger only when exactly two pointers are down.
            secondFingerXStart = event.getX(1);
            secondFingerYStart = event.getY(1);
            secondFingerId = event.getPointerId(1);
        }
    }

    /**
     * Register the first finger start touch coordinates.
     **/
    private void saveFirstFingerParams(MotionEvent motionEvent) {
        // getX() and getY() read pointer index 0.
        firstFingerXStart = motionEvent.getX();
        firstFingerYStart = motionEvent.getY();
        firstFingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
    }

    /**
     * Save the last point location of the a pointer that left the screen
     **/
    public void registerPointerReleased(final MotionEvent event) {
        saveFingerEndParams(event);

        resetTouch();
        // resetTouch clears onMultiTouch and sets startTouchTime to 0. Setting onMultiTouch back
        // to true means the final ACTION_UP is still judged as a two-finger gesture (right tap or
        // auto scroll) rather than a normal tap.
        onMultiTouch = true;
        registerPointerLeft(event);
    }

    private void registerPointerLeft(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        pointer2NewPosition = event.getY(pointerIndex);
    }

    /**
     * Called as one finger touched the screen
     **/
    private void registerTouched(final MotionEvent event) {
        saveFirstFingerParams(event);
        registerNewLocations(event);

        startTouchTimer();

    }

    private void saveInitialLocation(MotionEvent event) {
    }

    /**
     * Called as more than one finger touched the screen.
     **/
    private void registerMultiTouched(final MotionEvent event) {
        saveSecondFingerParams(event);
        // The right-tap time window is measured from the second finger touching down.
        multiTouchTime = System.currentTimeMillis();
        startTouchTimer();
        onMultiTouch = true;
        registerNewLocations(event);
        saveInitialLocation(event);
    }

    /**
     * Called when the finger(s) move on the screen after touched.
     **/
    private void registerMoved(final MotionEvent event) {
        // The first move is measured from the ACTION_DOWN point, because registerTouched stored it
        // as the new location.
        xOldLocation = xNewLocation;
        yOldLocation = yNewLocation;
        registerNewLocations(event);
        registerNewDistances();
        sendMoved(horizontalDistance, verticalDistance);
    }

    /**
     * Called as the user completely released the screen.
     **/
    private void registerReleased(final MotionEvent event) {
        saveFingerEndParams(event);

        // here selecting an object on the screen
        if (normalTapRequired()) {
            // A quick tap toggles selection. The first tap sends select 1 and starts the timer,
            // and a tap made while onSelect is set sends select 0.
            if (onSelect) {
                sendCommandSelect(Finals.COMMAND_INIT_SELECT_RELEASE);
                onSelect = false;
            } else {
                selectTimer.start();

                sendCommandSelect(Finals.COMMAND_INIT_SELECT_HOLD);
            }
        }
        // checking for right click tap
        else if (onMultiTouch) {
            // The right tap and auto scroll count only if all fingers lift within 300 ms of the
            // second finger touching down. The right tap is checked first, so a still two-finger
            // tap never reaches scrolledDownFast, which also accepts zero vertical movement.
            if (shortTimeMultiTouched()) {
                if (rightTapRequired()) { // here right click ;-)
                    sendCommandTap(Finals.COMMAND_INIT_TAPPED_RIGHT);
                } else if (scrolledUpFast()) {
                    sendCommandAutoScroll(Finals.COMMAND_INIT_AUTO_SCROLL_UP);
                } else if (scrolledDownFast()) {
                    sendCommandAutoScroll(Finals.COMMAND_INIT_AUTO_SCROLL_DOWN);
                }
            }
        }
        resetTouch(); // reset to default touch mode
        // This makes the next two-finger move prime the old positions again instead of comparing
        // against a stale gesture.
        newPointer1YPosition = 0;
    }

    /**
     * Checking whether user has tapped the right click
     **/
    private boolean rightTapRequired() {
        // Each finger must end within 35 px of its start on both axes, with the bound exclusive.
        return (Math.abs(firstFingerXStart - firstFingerXEnd) < MAXIMUM_DISTANCE_TO_RIGHT_CLICK)
                && (Math.abs(firstFingerYStart - firstFingerYEnd) < MAXIMUM_DISTANCE_TO_RIGHT_CLICK)
                && (Math.abs(secondFingerXStart - secondFingerXEnd) < MAXIMUM_DISTANCE_TO_RIGHT_CLICK)
                && (Math.abs(secondFingerYStart - secondFingerYEnd) < MAXIMUM_DISTANCE_TO_RIGHT_CLICK);

    }

    /**
     * Checks whether the scrolled up fast
     **/
    private boolean scrolledUpFast() {
        // A positive start-minus-end value means the finger moved up the screen. Horizontal drift
        // must stay under 100 px.
        return (Math.abs(firstFingerXStart - firstFingerXEnd) < MAXIMUM_X_ERROR_SCROLL) && ((firstFingerYStart - firstFingerYEnd) > 0)
                && (Math.abs(secondFingerXStart - secondFingerXEnd) < MAXIMUM_X_ERROR_SCROLL) && ((secondFingerYStart - secondFingerYEnd) > 0);
    }

    /**
     * Checks whether the scrolled down fast
     **/
    private boolean scrolledDownFast() {
        return (Math.abs(firstFingerXStart - firstFingerXEnd) < MAXIMUM_X_ERROR_SCROLL) && ((firstFingerYStart - firstFingerYEnd) <= 0)
                && (Math.abs(secondFingerXStart - secondFingerXEnd) < MAXIMUM_X_ERROR_SCROLL) && ((secondFingerYStart - secondFingerYEnd) <= 0);
    }

    // endregion

    // region Selecting an object on the screen

    /**
     * This timer counts after user completely left the screen - in case it touched in time so the object will be
     * selected on the screen.
     **/
    public void setSelectTimer() {
        // Only onFinish does any work. It fires selectTimeout ms after start().
        selectTimer = new CountDownTimer(selectTimeout, selectTimeout) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // startTouchTime is 0 only after resetTouch, so a finger already lifted gets an
                // immediate select release. If the finger is down again, onSelect stays set so the
                // next tap sends the release.
                if (startTouchTime == 0) // means the user is not touching the screen
                    sendCommandSelect(Finals.COMMAND_INIT_SELECT_RELEASE);
                else
                    onSelect = true;
            }
        };
    }

    private long totalTouchTime() {
        return System.currentTimeMillis() - startTouchTime;
    }
    // endregion

    // region Preparations for sending data

    private void startTouchTimer() {
        startTouchTime = System.currentTimeMillis();
    }

    private boolean shortTimeMultiTouched() {
        return totalMultiTouchTime() <= MAX_RIGHT_BTN_HOLD_MILLIS;
    }

    private long totalMultiTouchTime() {
        return System.currentTimeMillis() - multiTouchTime;
    }

    private void registerNewLocations(MotionEvent event) {
        xNewLocation = event.getX();
        yNewLocation = event.getY();
    }

    private void registerNewDistances() {
        // The float delta is truncated toward zero and then narrowed to 16 bits. For example, 12.7
        // becomes 12 and -3.9 becomes -3. A delta of 40000 does not fit a short and wraps to
        // -25536.
        horizontalDistance = (short) (xNewLocation - xOldLocation);
        verticalDistance = (short) (yNewLocation - yOldLocation);
    }

    private void resetTouch() {
        onMultiTouch = false;
        startTouchTime = 0;
        verticalDistance = horizontalDistance = 0;
    }

    private boolean normalTapRequired() {
        return smallerThanTapTime() && horizontalMoveStatic() && !onMultiTouch;
    }

    private boolean smallerThanTapTime() {
        // When startTouchTime is 0 the elapsed time is huge, so this returns false.
        return System.currentTimeMillis() - startTouchTime < ViewConfiguration.getTapTimeout();
    }

    private boolean horizontalMoveStatic() {
        // The bound is exclusive on both sides, so only -4 to 4 counts as static.
        return horizontalDistance < HORIZONTAL_SCROLL_TOLERANCE && horizontalDistance > -HORIZONTAL_SCROLL_TOLERANCE;
    }
    // endregion

    // region Sending the data to the client computer

    /**
     * This will send the data on how much the finger moved to the client computer.
     **/
    private void sendMoved(final short horizontalDistance, final short verticalDistance) {
        try {
            System.out.println("select:" + selectTimeout);
            DOS.writeShort(horizontalDistance);
            DOS.writeShort(verticalDistance);
            DOS.flush();
        } catch (IOException e) {
            // Only sendMoved reports a lost connection to the callback. Failures in the other send
            // methods are only printed.
            if (e instanceof SocketException)
                touchPadHandlerCallback.onDisconnected();
            e.printStackTrace();
        }
    }

    /**
     * This will send a select command to the client computer.
     **/
    private void sendCommandSelect(short selectType) {
        try {
            // Every command is three shorts: the marker 2000, a command code (0 scroll, 1 tap, 2
            // select, 3 zoom, 4 auto scroll), then its argument. Cursor moves are sent as two bare
            // shorts without a marker.
            DOS.writeShort(Finals.COMMAND_INIT);
            DOS.writeShort(Finals.COMMAND_INIT_SELECT);
            DOS.writeShort(selectType);
            DOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will send a command to the client computer as the mouse moves in scroll mode.
     **/
    private void sendCommandScroll(short scrollType) {
        try {
            DOS.writeShort(Finals.COMMAND_INIT);
            DOS.writeShort(Finals.COMMAND_INIT_SCROLL);
            DOS.writeShort(scrollType);
            DOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will send a command to the client computer as the mouse moves in auto scroll mode.
     **/
    private void sendCommandAutoScroll(short scrollType) {
        try {
            DOS.writeShort(Finals.COMMAND_INIT);
            DOS.writeShort(Finals.COMMAND_INIT_AUTO_SCROLL);
            DOS.writeShort(scrollType);
            DOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will send a command to the client computer as the mouse moves in zoom mode.
     **/
    private void sendCommandZoom(short zoomType) {
        try {
            DOS.writeShort(Finals.COMMAND_INIT);
            DOS.writeShort(Finals.COMMAND_INIT_ZOOM);
            DOS.writeShort(zoomType);
            DOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will send a command to the client computer as the mouse moves in right tap mode.
     **/
    private void sendCommandTap(short tapType) {
        try {
            DOS.writeShort(Finals.COMMAND_INIT);
            DOS.writeShort(Finals.COMMAND_INIT_TAPPED);
            DOS.writeShort(tapType);
            DOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //endregion

    public interface TouchPadHandlerCallback {
        void onDisconnected();

        void onConnected();

        void onConnectionTimeOut();
    }
}
