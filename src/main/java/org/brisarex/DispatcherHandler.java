/*
 * Routes JSON strings from the script layer to handlers registered under a string key read from
 * the message. It keeps two maps: listeners for one-way messages, keyed by "function_type", and
 * collectors for requests that return a string, keyed by "message_type". A handler must be
 * registered before its message arrives, and registering again under the same key replaces the
 * earlier one. Malformed JSON or a missing key raises a JSONException that is caught and printed,
 * so the message is dropped and getInfo returns an empty string.
 */
package org.brisarex;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【分发器】
 *      分发并处理通过Dispatcher.recvMessageFromScript传过来的消息
*/
public class DispatcherHandler {
    
    /**
     * @brief 接收脚本层消息，异步调用的统一接口
     */
    public interface IScriptEventListener {
        /**
         * Receives the key and the whole parsed object, including the "function_type" field
         * itself, so any extra data is read from msg.
         */
        public void onMessage(String messageType, JSONObject msg);
    }
    
    /**
     * @brief 响应脚本层信息请求，同步调用的统一接口
     */
    public interface IScriptInfoCollector {
        /**
         * Whatever this returns becomes getInfo's result, with null turned into an empty string.
         */
        public String syncMessage(String messageType, JSONObject msg);
    }
    
    public DispatcherHandler() {
        functionMaps_ = new HashMap<String, IScriptEventListener>();
        infoMaps_ = new HashMap<String, IScriptInfoCollector>();
    }
    
    /**
     * 增加消息监听
     */
    public void addEventListenr(String functionType, IScriptEventListener task) {
        if (functionMaps_ == null) {
            return;
        } else {
            // HashMap.put keeps one listener per type, so a second registration for the same type
            // replaces the first.
            functionMaps_.put(functionType, task);
        }
    }
    public void addInfoCollector(String messageType, IScriptInfoCollector task) {
        if (infoMaps_ == null) {
            return;
        } else {
            infoMaps_.put(messageType, task);
        }
    }
    
    /**
     * 由Dispatcher.recvMessageFromScript调用
     *      作用: 对任务进行分发处理
     */
    public void recvMessageFromScript(String message) {
        try {
            if (functionMaps_ == null) {
                return;
            } else {
                Log.d("DispatcherHandler","message received : " + message); 
                JSONObject jsonObj = new JSONObject(message);
                int cnt = jsonObj.length();
                // An empty object "{}" is ignored without error, while a non-empty object with no
                // "function_type" makes getString throw and lands in the catch below.
                if (cnt <= 0) {
                    return;
                } else {
                    String type = jsonObj.getString("function_type"); // 获取信息类型
                    // A type with no registered listener is dropped without any log.
                    IScriptEventListener task = functionMaps_.get(type);
                    if (task != null) {
                        task.onMessage(type, jsonObj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getInfo(String message) {
        // Starting from an empty string means bad JSON, "{}", or an unregistered type all return
        // "" rather than null.
        String result = new String();
        try {
            Log.d("DispatcherHandler","getInfo : " + message);
            JSONObject jsonObj = new JSONObject(message);
            int cnt = jsonObj.length();
            if (cnt > 0) {
                // Requests are keyed by "message_type", not "function_type": for example
                // {"message_type":"x"} is answered by the collector registered under "x".
                String type = jsonObj.getString("message_type"); // 获取信息类型
                Log.d("DispatcherHandler","mytest1 : " + type);
                IScriptInfoCollector collector = infoMaps_.get(type);
                Log.d("DispatcherHandler","mytest1 : " + collector);
                if (collector != null) {
                    result = collector.syncMessage(type, jsonObj);
                    if (result == null) {
                        result = "";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("DispatcherHandler","getInfo result: " + result);
        return result;
    }
    
    private Map<String, IScriptEventListener> functionMaps_ = null;
    private Map<String, IScriptInfoCollector> infoMaps_ = null;
}
