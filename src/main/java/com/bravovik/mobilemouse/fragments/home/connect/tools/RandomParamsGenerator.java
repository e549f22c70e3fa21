package com.bravovik.mobilemouse.fragments.home.connect.tools;

import com.bravovik.mobilemouse.utils.AppBank;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Each call stores its result in AppBank, replacing the previous value.
 */
public class RandomParamsGenerator {

    private final SecureRandom random = new SecureRandom();

    // get username
    public String generateRandomUsername() {

        // define some random names, get a random name and a random number then saves
        // them as the user name in the AppBank class
        String[] weirdNames = {"potato", "happy", "monkey", "superman", "fries", "pancake", "music", "door", "christmas", "shrink", "sassy", "stud", "ship", "speaker", "shadow"};
        // A single digit 0-9, e.g. "monkey7"; 15 names times 10 digits gives 150 possible
        // usernames.
        String randomNum = ""+random.nextInt(10);
        String randomName = weirdNames[random.nextInt(weirdNames.length)];
        AppBank.randomUsername = randomName+randomNum;
        return AppBank.randomUsername;
    }

    // generate random password and save it in the AppBank class
    public String generateRandomPassword() {

        // define a random twelve-digit number (leading zeros kept) and append it after the word
        // "banana", so that guessing it over the network takes too long.
        AppBank.randomPassword = "banana"+String.format(Locale.ROOT, "%012d", (random.nextLong() >>> 1) % 1000000000000L);
        return AppBank.randomPassword;
    }
}
