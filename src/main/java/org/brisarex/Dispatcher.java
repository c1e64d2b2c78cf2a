package org.brisarex;

import android.util.Log;

/**
 * 【传送器】
 *      Java与脚本层通信的转接器
 */
public class Dispatcher {
    /**
     * Created once when the class loads and not reassigned in this class, so the null checks below
     * pass.
     */
    private static DispatcherHandler dispatcerHandler = new DispatcherHandler();
    /**
     * JAVA向脚本层发送消息
     * @param message JSON格式字符串
     */
    public static void sendMessageToScript(String message) {
        Log.d("Dispatcher", "sendMessageToScript: "+message);
        // The string goes to native code unchanged and is not checked as JSON here.
        nativeSendMessageToScript(message);
    }
    
    /**
     * 脚本层向JAVA发送消息
     * @param message JSON格式字符串
     *      1) function_type: 确定哪个功能(消息)
     *      2) 其他: 附加数据
     */
    public static void recvMessageFromScript(String message) {
        Log.d("Dispatcher", "recvMessageFromScript: "+message);
        if (dispatcerHandler != null) {
            dispatcerHandler.recvMessageFromScript(message);
        }
    }
    
    /**
     * 增加JAVA消息监听
     * @param eventType 功能消息类型
     * @param listener 监听器
     */
    public static void addEventListenr(String eventType, DispatcherHandler.IScriptEventListener listener) {
        // A later listener for the same type replaces the earlier one.
        if (dispatcerHandler != null) {
            dispatcerHandler.addEventListenr(eventType, listener);
        }
    }
    
    
    /**
     * 增加信息收集器
     * @param messageType 信息类型
     * @param collector 收集器
     */
    public static void addInfoCollector(String messageType, DispatcherHandler.IScriptInfoCollector collector) {
        if (dispatcerHandler != null) {
            dispatcerHandler.addInfoCollector(messageType, collector);
        }
    }

    /**
     * @param messageType JSON格式请求, 含message_type
     * @return 相应返回值
     */
    public static String getInfo(String messageType) {
        // Starts empty, and the handler never returns null, so callers always get a string.
        String result = new String();
        if (dispatcerHandler != null) {
            result = dispatcerHandler.getInfo(messageType);
        }
        return result;
    }

    private static native void nativeSendMessageToScript(String message);
}
