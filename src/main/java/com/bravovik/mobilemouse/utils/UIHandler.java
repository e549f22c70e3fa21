/*
 * Declares UIHandler, a class with no fields or methods.
 */
package com.bravovik.mobilemouse.utils;

public class UIHandler {

}
