/*
 * Stand-in for the cocos2d-x engine's native side of org.brisarex.Dispatcher: a Robolectric shadow
 * (registered in robolectric.properties) that prints each message sent to the script and keeps it.
 * See README.md.
 */
package org.cocos2dx.engine;

import org.brisarex.Dispatcher;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Dispatcher.class)
public class ShadowDispatcher {
    /** What has reached the script since the last ScriptHost.start(). */
    public static final List<String> messages = new ArrayList<String>();

    @Implementation
    protected static void nativeSendMessageToScript(String message) {
        System.out.println("to script: " + message);
        messages.add(message);
    }
}
