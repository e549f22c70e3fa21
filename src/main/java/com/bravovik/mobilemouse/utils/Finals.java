package com.bravovik.mobilemouse.utils;

/**
 * Constant values
 */
public class Finals {


    // home fragment num is always 0
    public static final int HOME_FRAG_NUM = 0;


    /*
    The command types:
    The 1st is to determine the action, like scroll or select
    The 2nd is to determine the direction, like up or down
     */
    public static final short COMMAND_INIT = 2000;
    /**
     * The second-level values repeat 0 and 1 across actions, so a direction only has meaning next
     * to its action value.
     */
    public static final short COMMAND_INIT_TAPPED = 1;
    public static final short COMMAND_INIT_TAPPED_LEFT = 1;
    public static final short COMMAND_INIT_TAPPED_RIGHT = 0;
    public static final short COMMAND_INIT_SCROLL = 0;
    public static final short COMMAND_INIT_SCROLL_UP = 0;
    public static final short COMMAND_INIT_SCROLL_DOWN = 1;
    /**
     * The action values are TAPPED 1, SCROLL 0, SELECT 2, ZOOM 3 and AUTO_SCROLL 4, and each one
     * is distinct.
     */
    public static final short COMMAND_INIT_AUTO_SCROLL = 4;
    public static final short COMMAND_INIT_AUTO_SCROLL_UP = 0;
    public static final short COMMAND_INIT_AUTO_SCROLL_DOWN = 1;
    public static final short COMMAND_INIT_SELECT = 2;
    public static final short COMMAND_INIT_SELECT_RELEASE = 0;
    public static final short COMMAND_INIT_SELECT_HOLD = 1;
    public static final short COMMAND_INIT_ZOOM = 3;
    public static final short COMMAND_INIT_ZOOM_IN = 0;
    public static final short COMMAND_INIT_ZOOM_OUT = 1;

}
