/*
 * Tests the two routing paths of Dispatcher. recvMessageFromScript hands the parsed object to
 * listeners keyed by function_type. getInfo asks collectors keyed by message_type and returns
 * their answer as a string. sendMessageToScript forwards the raw string, which
 * ShadowDispatcher.messages records.
 */
package org.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.engine.ScriptHost;
import org.cocos2dx.engine.ShadowDispatcher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    /**
     * Every object the open_shop listener receives, in arrival order.
     */
    private final List<JSONObject> received = new ArrayList<JSONObject>();

    @Before
    public void start() throws Exception {
        ScriptHost.start();
        // The listener is keyed by function_type value; its first argument is ignored here.
        Dispatcher.addEventListenr("open_shop", (type, msg) -> received.add(msg));
    }

    @Test
    public void listenerForFunctionTypeGetsTheWholeObject() {
        // The listener gets the whole parsed object, so fields beyond function_type (tab 2) arrive
        // too.
        Dispatcher.recvMessageFromScript("{\"function_type\":\"open_shop\",\"tab\":2}");

        assertEquals(1, received.size());
        assertEquals("open_shop", received.get(0).optString("function_type"));
        assertEquals(2, received.get(0).optInt("tab"));
    }

    @Test
    public void emptyOrUntypedMessagesReachNoListener() {
        // Empty, untyped and unparseable input all end quietly, with no listener call and no
        // exception.
        Dispatcher.recvMessageFromScript("{}");
        Dispatcher.recvMessageFromScript("{\"tab\":2}");
        Dispatcher.recvMessageFromScript("not json");

        assertTrue(received.isEmpty());
    }

    @Test
    public void collectorForMessageTypeAnswersGetInfo() {
        // The collector receives the message_type and the parsed object; its return value becomes
        // getInfo's result, here "device:imei".
        Dispatcher.addInfoCollector("device", (type, msg) -> type + ":" + msg.optString("key"));

        assertEquals("device:imei", Dispatcher.getInfo("{\"message_type\":\"device\",\"key\":\"imei\"}"));
    }

    @Test
    public void getInfoGivesEmptyStringWhenNothingAnswers() {
        Dispatcher.addInfoCollector("silent", (type, msg) -> null);

        // Unparseable input, an unknown type and a collector returning null all give "" rather
        // than null.
        assertEquals("", Dispatcher.getInfo("not json"));
        assertEquals("", Dispatcher.getInfo("{\"message_type\":\"unknown\"}"));
        assertEquals("", Dispatcher.getInfo("{\"message_type\":\"silent\"}"));
    }

    @Test
    public void sendMessageToScriptReachesTheEngineUnchanged() {
        // The string is malformed JSON on purpose, to show it is forwarded without being parsed.
        Dispatcher.sendMessageToScript("{\"funcType\":\"x\", \"raw\" : 1");

        assertEquals("{\"funcType\":\"x\", \"raw\" : 1", ShadowDispatcher.messages.get(0));
    }
}
