/*
 * Stand-in for QuickSDK's Extend, part of the channel sign-in and billing SDK that no registry
 * serves. See README.md.
 */
package com.quicksdk;

public class Extend {
    /** The channel number of this stand-in channel. */
    public static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        // Fixed here; QuickSDK returns the number of the channel the game was built for.
        return CHANNEL_TYPE;
    }
}
