/*
 * Stand-in for the cocos2d-x engine and its Lua scripts: the program's start. It launches Cysc
 * under Robolectric and plays the scripts' part from a file of lines (-Dscript=FILE, default
 * stubs/engine/example-script.txt), each one of
 *   a JSON message with message_type        -> Dispatcher.getInfo
 *   a JSON message with function_type only  -> Dispatcher.recvMessageFromScript
 *   {"call":"pkg.Class.method","args":[..]} -> that static method, with string arguments
 * and idles the main looper for a second of game time after each. See README.md.
 */
package org.cocos2dx.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysc_base.Cysc;

import org.brisarex.Dispatcher;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.welvavan.server.GameServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScriptHost {
    /** Length of every video asset, as the host tells MediaPlayer. */
    public static final int VIDEO_MS = 1000;

    /**
     * Brings up what the engine brings (the game server, media info for the game's videos) and
     * launches Cysc as the launcher would.
     */
    public static ActivityController<Cysc> start() throws Exception {
        ShadowDispatcher.messages.clear();
        GameServer.start();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        return Robolectric.buildActivity(Cysc.class).setup();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
        String script = System.getProperty("script", "stubs/engine/example-script.txt");
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("script: " + line);
            play(new JSONObject(line));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS));
        }
    }

    private static void play(JSONObject line) throws Exception {
        if (line.has("call")) {
            String call = line.getString("call");
            int dot = call.lastIndexOf('.');
            JSONArray args = line.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            Class<?>[] types = new Class<?>[count];
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                // Every argument is passed as a String, so only static methods whose parameters
                // are all String are found; cocos2d-x's LuaJavaBridge also passes int, float,
                // boolean and Lua function arguments.
                types[i] = String.class;
                values[i] = args.getString(i);
            }
            Method method = Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1), types);
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
        } else if (line.has("message_type")) {
            System.out.println("returned: \"" + Dispatcher.getInfo(line.toString()) + "\"");
        } else {
            Dispatcher.recvMessageFromScript(line.toString());
        }
    }
}
