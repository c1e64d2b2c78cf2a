/*
 * Bridges a game script layer and the QuickSDK channel SDK on Android. initSDK stores the
 * activity, registers this object with Dispatcher under the name platform, sets the login, logout,
 * switch-account, pay and exit notifiers and then initialises the SDK; it must run before any
 * other method, because all of them use m_context. Script requests arrive as JSON through
 * syncMessage, which dispatches on function_type to login, payment, role-reporting, alarm and
 * crash-report helpers. Results flow back only as JSON strings that the notifiers send through
 * Dispatcher.sendMessageToScript. Role data lives in static fields shared by setData, enter_game
 * and the payment methods.
 */
package org.welvavan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cysc_base.Cysc;
import com.cysc_base.MyReceiver;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.cocos2dx.helpers.LoginHelper;
import org.brisarex.Dispatcher;
import org.brisarex.DispatcherHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initSDK as the collector for platform; syncMessage is the entry point for script
 * requests.
 */
public class PlatformSDK implements PlatformInterface,DispatcherHandler.IScriptInfoCollector{

    /**
     * Host activity, set by initSDK and null until then; every SDK call, the alarm helpers and the
     * dialogs in quit use it.
     */
    protected Activity m_context = null;
    static LoginHelper helper;
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Product credentials handed to Sdk.init in _initSDK.
     */
    private static String productcode = "YOUR_PRODUCT_CODE";
    private static String productkey = "YOUR_PRODUCT_KEY";
    private static String uid;
    /**
     * Static role fields written by setData on every role report, so they outlive any single
     * instance; pay and charge read mvip, mbalance and mpartyName only for logging.
     */
    private static String mroleId;
    private static String mroleName;
    private static String mroleLevel;
    private static String mserverId;
    private static String mserverName;
    private static String mzoneId;
    private static String mbalance;
    private static String mvip;
    private static String mpartyName;
    /**
     * Role creation time, written by getdata and enter_game and copied into every GameRoleInfo
     * that setData builds.
     */
    private static String mroleCTime;
    private static String mroleLevelMTime;
    /**
     * Last role snapshot built by setData and passed to Payment.pay; it is null until a setData
     * call completes, so a payment requested before any role report passes null.
     */
    private static GameRoleInfo roleInfo;


    @Override
    public void initSDK(Activity contex) {
        // Stored first, because the Dispatcher registration and the SDK calls in _initSDK both
        // depend on it.
        m_context = contex;

        // 注册添加脚本方法
        Dispatcher.addInfoCollector("platform", this);

        _initSDK();
    }

    public void _initSDK(){//OnCreate方法中调用
        // The notifiers are registered before Sdk.init and onCreate, so the handlers are already
        // in place when the SDK starts.
        init_platform_sdk();
        Sdk.getInstance().init(m_context,productcode,productkey);
        Sdk.getInstance().onCreate(m_context);
    }

    public void init_platform_sdk(){
        // Each login outcome becomes a platform/login message: error_code 0 is success with
        // identity fields, 1 is cancel and 2 is failure, and all three carry the memory string.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override//登录成功
            public void onSuccess(UserInfo userInfo) {
                Log.d("shj", "登录成功");
                String token = userInfo.getToken();
                int channelType = Extend.getInstance().getChannelType();
                String uid = userInfo.getUID();
                Log.d("shj", "uid="+uid+"|channelId="+channelType);
                // getTotalMemory returns null on a read failure, and JSONObject.put with a null
                // value removes the key, so memory is then absent from the message.
                String message = getTotalMemory();
                JSONObject json=new JSONObject();
                try {
                    json.put("message_type","platform");
                    json.put("funcType","login");
                    json.put("error_code",0);
                    json.put("appId",0);
                    json.put("channelId",channelType);
                    json.put("userId",uid);
                    json.put("token",token);
                    json.put("memory",message);
                    json.put("platform","quick");
                    // Serialised and handed to the script layer here; a JSONException is only
                    // printed, and the script then receives nothing for this event.
                    Dispatcher.sendMessageToScript(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d("shj","登录取消");
                String message = getTotalMemory();
                JSONObject json=new JSONObject();
                try {
                    json.put("message_type","platform");
                    json.put("funcType","login");
                    json.put("error_code",1);
                    json.put("memory",message);
                    Dispatcher.sendMessageToScript(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override//登录失败
            public void onFailed(String code, String message) {
                // The SDK's code and message are only logged; the script gets error_code 2 without
                // them.
                Log.v("zengsi", "onLoginFailed:" + code + ", " + message);
                String message1 = getTotalMemory();
                JSONObject json=new JSONObject();
                try {
                    json.put("message_type","platform");
                    json.put("funcType","login");
                    json.put("error_code",2);
                    json.put("memory",message1);
                    Dispatcher.sendMessageToScript(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // A successful logout is reported as funcType tab with error_code 1; a failed logout sends
        // nothing.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {//注销登录回调
            @Override
            public void onSuccess() {
                JSONObject json=new JSONObject();
                try {
                    json.put("message_type","platform");
                    json.put("funcType", "tab");
                    json.put("error_code",1);
                    Dispatcher.sendMessageToScript(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String message) {

            }
        });

        // A successful account switch sends the same payload as a login success, so the script
        // handles it as a fresh login with the new uid and token; cancel and failure send nothing.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d("shj","切换账号成功");

                String token = userInfo.getToken();
                int channelType = Extend.getInstance().getChannelType();
                String uid = userInfo.getUID();
                Log.d("shj", "uid="+uid+"|channelId="+channelType);
                String message = getTotalMemory();
                JSONObject json=new JSONObject();
                try {
                    json.put("message_type","platform");
                    json.put("funcType","login");
                    json.put("error_code",0);
                    json.put("appId",0);
                    json.put("channelId",channelType);
                    json.put("userId",uid);
                    json.put("token",token);
                    json.put("memory",message);
                    json.put("platform","quick");
                    Dispatcher.sendMessageToScript(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String code, String message) {

            }
        });

        // Payment outcomes are not forwarded to the script; success is only logged.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {//支付回调
            @Override
            public void onSuccess(String extrasParams, String trade_no, String order_no) {
                Log.i("zengsi", "onPaySuccess");
            }

            @Override
            public void onCancel(String s) {

            }

            @Override
            public void onFailed(String s, String s1, String s2) {

            }
        });

        // On exit success the activity is finished and the process ended with System.exit(0), so
        // nothing after this callback runs.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                m_context.finish();

                System.exit(0);
            }

            @Override
            public void onFailed(String code, String message) {

            }
        });

    }

    //读取系统内存信息的第一行
    public String getTotalMemory() {
        // Returns a field of the first line of /proc/meminfo, or null when the file cannot be
        // opened or read, since the IOException is swallowed.
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        String memInfo=null;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // The pattern matches the characters // followed by one or more s; a first line such
            // as MemTotal:  3873524 kB holds no such text, so split returns the whole line as
            // fields[0].
            fields = firstLine.split("//s+");
            memInfo = fields[0];
            bufferedReader.close();
        } catch (IOException e) {

        }
        return memInfo;
    }

    @Override
    public void onStart() {
        // Each lifecycle method here only forwards to the matching Sdk call with the stored
        // activity.
        Sdk.getInstance().onStart(m_context);
    }

    @Override
    public void onResume() {
        Sdk.getInstance().onResume(m_context);
    }

    @Override
    public void onStop() {
        Sdk.getInstance().onStop(m_context);
    }

    @Override
    public void onRestart() {
        Sdk.getInstance().onRestart(m_context);
    }

    @Override
    public void onDestroy() {
        Sdk.getInstance().onDestroy(m_context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are only logged; the SDK is not told about them.
        Log.i("zengsi", "onBackPressed");
    }

    @Override
    public void onPause() {
        Sdk.getInstance().onPause(m_context);
        Log.i("zengsi", "onPause");
    }

    @Override
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(m_context,requestCode,resultCode, data);
        // Always returns 1 after forwarding, whatever the request code.
        return 1;
    }

    public void login(){
        Log.d("shj","进入登陆方法");
        // Posted to the main looper so User.login runs on the UI thread whichever thread
        // syncMessage was called on; login returns at once, and the outcome arrives later through
        // the LoginNotifier.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(m_context);
            }
        });
    }

    //获取创角时间
    private String getdata(final String urls){
        // The request runs on a worker thread that is then joined, so the caller still blocks
        // until NetUtil.loginByGet returns; the result lands in the shared mroleCTime and is
        // returned from there.
        Thread get_data=new Thread(new Runnable(){
            @Override
            public void run() {
                mroleCTime=NetUtil.loginByGet(urls);
            }
        });
        get_data.start();
        try{
            // If join is interrupted, the exception is ignored and the method returns whatever
            // mroleCTime held at that moment, possibly the previous role's value.
            get_data.join();
        }catch(Exception e){

        }
        return mroleCTime;
    }

    public void enter_game(JSONObject resultJson) throws JSONException {// 进入游戏
        // Looks up the role's creation time before reporting the role, then reports it through
        // setData with isCreateRole false.
        String roleId = resultJson.getString("roleId");
        String roleName = resultJson.getString("roleName");
        String roleLevel =resultJson.getString("roleLevel");
        String serverId = resultJson.getString("serverId");
        String serverName = resultJson.getString("serverName");
        // mzoneId takes the serverId and serves only as the server parameter of the lookup URL.
        mzoneId = serverId;
        Log.i("shj", "enter_game SFOnlineHelper.setRoleData"+roleId);
        // The account parameter is roleId with a uc_ prefix, so roleId 1001 on server 7 queries
        // account=uc_1001&server=7.
        String urls = "http://api.game.example/entrance/base/getCTime?channel="+"platform_tscjquick"+"&account="+"uc_"+roleId+"&server="+mzoneId;
        mroleCTime = getdata(urls);
        // A null or empty reply falls back to the current time in milliseconds as a string, such
        // as 1234567890123, overwriting the reply that getdata stored.
        if(mroleCTime==null||mroleCTime.equals("")){
            long time = System.currentTimeMillis();
            mroleCTime = time+"";
        }
        Log.i("shj", "enter_game SFOnlineHelper.setRoleData"+roleId+"|"+mroleCTime);
        // setData reads balance, vip, partyName and roleLevelMTime as well, so an enter_game
        // message needs those keys too.
        setData(resultJson,false,true);

    }

    /**
     * Every key read here must be present, or getString throws JSONException. syncMessage catches
     * that, and the previous roleInfo stays in effect. isCreateRole is passed to setGameRoleInfo; only
     * create_role passes true. mroleCTime comes from the last enter_game and is null if no
     * enter_game has run yet.
     */
    public void setData(JSONObject resultJson,boolean isCreateRole,boolean type1)throws JSONException {
        Log.d("shj",resultJson.toString());
        mroleId = resultJson.getString("roleId");
        mroleName = resultJson.getString("roleName");
        mroleLevel =resultJson.getString("roleLevel");
        mserverId = resultJson.getString("serverId");
        mserverName = resultJson.getString("serverName");
        mbalance = resultJson.getString("balance");
        mvip = resultJson.getString("vip");
        mpartyName = resultJson.getString("partyName");
        mroleLevelMTime = resultJson.getString("roleLevelMTime");
        // The static strings above may already hold new values when a later read throws, but
        // roleInfo is replaced only after all nine reads succeed.
        roleInfo=new GameRoleInfo();
        roleInfo.setGameRoleID(mroleId);			//角色ID
        roleInfo.setGameRoleName(mroleName);			//角色名
        roleInfo.setGameUserLevel(mroleLevel);			//角色等级
        roleInfo.setServerID(mserverId);			//区服ID
        roleInfo.setServerName(mserverName);			//游戏区服名
        roleInfo.setGameBalance(mbalance);			//元宝数量
        roleInfo.setVipLevel(mvip);				//VIP等级
        // The party name sent is fixed text, not mpartyName from the message.
        roleInfo.setPartyName("无帮会");
        roleInfo.setRoleCreateTime(mroleCTime);			//玩家创建角色的时间
        roleInfo.setPartyId("");					//帮派ID, "" is none
        roleInfo.setGameRoleGender("");			//性别, "" is none
        roleInfo.setGameRolePower("");				//战力, "" is none
        roleInfo.setPartyRoleId("");				//角色ID在帮派中的Id, "" is none
        roleInfo.setPartyRoleName("");				//角色在帮派中的名称, "" is none
        roleInfo.setProfessionId("");				//角色职业ID, "" is none
        roleInfo.setProfession("");				//角色职业名称, "" is none
        roleInfo.setFriendlist("");				//role's friend relationship, "" is none

        // isCreateRole tells the SDK whether this report is a role creation.
        User.getInstance().setGameRoleInfo(m_context, roleInfo, isCreateRole);

    }

    public void create_role(JSONObject resultJson) throws JSONException {// 角色创建触发
        setData(resultJson,true,true);
    }
    /**
     * Same report as enter_game without the creation-time lookup, so mroleCTime keeps its last
     * value.
     */
    public void level_up(JSONObject resultJson) throws JSONException {// 角色升级触发
        setData(resultJson,false,true);
    }
    public void enter_server(JSONObject resultJson) throws JSONException {// 进入服务器触发
        setData(resultJson,false,true);
    }

    public void loginout() {// 注销账号
        // Posted to the main thread like login; the outcome comes back through the LogoutNotifier,
        // which sends funcType tab on success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                User.getInstance().logout(m_context);
            }
        });
    }

    private void pay(JSONObject resultJson) throws JSONException{
        String itemName = resultJson.getString("product_name");
        String product_id = resultJson.getString("product_id");
        // amount and count arrive as strings; Integer.parseInt throws NumberFormatException on
        // non-numeric text, which is not a JSONException, so syncMessage does not catch it.
        int amount = Integer.parseInt(resultJson.getString("amount"));
        int count = Integer.parseInt(resultJson.getString("count"));
        final String extra = resultJson.getString("extra");
        // getRandom returns a String, so + concatenates instead of adding: seconds 1234567890 and
        // random 4521 give the order id 12345678904521, with one to six extra digits.
        final String orderId = String.valueOf((System.currentTimeMillis() / 1000) + getRandom(1, 899999));
        Log.v("shj", "pay=" + extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OrderInfo order = new OrderInfo();
                order.setCpOrderID(orderId);
                order.setGoodsName(itemName);//道具名称
                order.setCount(count);
                // amount is treated as cents and divided with integer division before the double
                // is built, so amount 1999 gives 19, then 19.0, for both amount and price.
                order.setAmount(Double.parseDouble(amount / 100+""));
                order.setPrice(Double.parseDouble(amount / 100+""));

                order.setGoodsID(product_id);
                order.setGoodsDesc("购买元宝");
                order.setExtrasParams(extra);
                Log.d("shj",mvip+"|"+mbalance+"|"+mpartyName);

                // roleInfo is read when the Runnable runs on the main thread, so it is whatever
                // setData last built, or null.
                Payment.getInstance().pay(m_context, order, roleInfo);
            }
        });
    }

    /**
     * Identical to pay: the same keys, order id scheme, cents conversion and Payment call.
     */
    private void charge(JSONObject resultJson) throws JSONException{
        //需要传入接口要求的参数
        String itemName = resultJson.getString("product_name");
        String product_id = resultJson.getString("product_id");
        int amount = Integer.parseInt(resultJson.getString("amount"));
        int count = Integer.parseInt(resultJson.getString("count"));
        final String extra = resultJson.getString("extra");
        final String orderId = String.valueOf((System.currentTimeMillis() / 1000) + getRandom(1, 899999));
        Log.v("shj", "pay=" + extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OrderInfo order = new OrderInfo();
                order.setCpOrderID(orderId);
                order.setGoodsName(itemName);//道具名称
                order.setCount(count);
                order.setAmount(Double.parseDouble(amount / 100+""));
                order.setPrice(Double.parseDouble(amount / 100+""));

                order.setGoodsID(product_id);
                order.setGoodsDesc("购买元宝");
                order.setExtrasParams(extra);
                Log.d("shj",mvip+"|"+mbalance+"|"+mpartyName);

                Payment.getInstance().pay(m_context, order, roleInfo);
            }
        });
    }

    /**
     * Accepts the message and does nothing.
     */
    private void extendpay(JSONObject resultJson) throws JSONException{

    }
    private String getRandom(int i, int max){

        // The range is inclusive: nextInt(max - i + 1) yields 0 to max - i, so getRandom(1,
        // 899999) returns 1 to 899999 as a string; max must be at least i, or nextInt throws
        // IllegalArgumentException.
        return String.valueOf(i + new Random().nextInt(max - i + 1));

    }

    public boolean startAudioRecognize(JSONObject resultJson) throws JSONException {//语言识别

        // Reads type, fileName and url, so any missing key throws JSONException; otherwise it
        // returns false for every type, url included.
        Log.d("startAudioRecognize", "resultJson : " + resultJson);
        String type = resultJson.getString("type");
        String fileName = resultJson.getString("fileName");
        String urlPath = resultJson.getString("url");
        if(type.equals("location")){
            return false;
        }
        else if(type.equals("locationUrl")){
            return false;
        }
        else if(type.equals("url"))
        {

        }
        else{
            return false;
        }

        return false;
    }

    public boolean uploadFile(JSONObject resultJson) throws JSONException {//上传文件
        // Returns false after reading picPath and fileId; a missing key throws instead.
        String picPath = resultJson.getString("picPath");
        String picName = resultJson.getString("fileId");
        return false;
    }

    /**
     * Interface hooks with empty bodies.
     */
    @Override
    public void initLister() {
    }

    @Override
    public void doFunction(String data) {

    }

    /**
     * Like uploadFile, the file, cache and voice handlers below read their keys, so a missing key
     * throws, and otherwise return a fixed result that syncMessage discards.
     */
    public boolean downloadFileReq(JSONObject resultJson) throws JSONException {//下载文件
        String url = resultJson.getString("url");
        String pathname = resultJson.getString("filePath");
        String txt = resultJson.getString("fileId");
        return false;
    }

    public boolean isCacheFileExist(JSONObject resultJson) throws JSONException
    {
        String fileIconPath = resultJson.getString("url");
        return false;
    }

    public boolean clearCache()
    {
        return false;
    }

    public void changeAccount() {//切换账号
    }

    public boolean playAudio(JSONObject resultJson) throws JSONException {//播放语言
        Log.d("playAudio", "resultJson : " + resultJson);
        String filePath = resultJson.getString("url");
        String path = resultJson.getString("filePath");
        String fileName = resultJson.getString("playExt");
        return false;
    }

    public boolean stopPlayAudio() {//停止播放语言
        // stopPlayAudio and stopAudioRecord return true; the other handlers return false.
        return true;
    }

    public void yayaLogin(JSONObject resultJson) throws JSONException {
        // Requires uid, roleName and serverId, but only reads them.
        String playerID = resultJson.getString("uid");
        String playerName = resultJson.getString("roleName");
        String playLevel = resultJson.getString("serverId");
        ArrayList<String> yayaServerList = new ArrayList<String>();
    }

    public boolean setSpeech_language(JSONObject resultJson) throws JSONException {//设置语言

        final int speechType = resultJson.getInt("speechType");
        final int speechOutType = resultJson.getInt("speechOutType");
        return false;
    }

    public boolean setRecordMaxDuration(JSONObject resultJson) throws JSONException {//设置语言最大时间
        int maxTime = resultJson.getInt("maxTime");
        boolean openVolume = resultJson.getBoolean("openVolume");
        return false;
    }

    public boolean stopAudioRecord() { //停止上传语言
        return true;
    }

    public boolean startAudioRecord(JSONObject resultJson) throws JSONException {//开始上传语言
        String record_id = resultJson.getString("filePath");
        String extName = resultJson.getString("recordExt");

        return false;
    }

    public void addPush(JSONObject resultJson) throws JSONException {//设置通知

        int id = resultJson.getInt("id");
        // start_time is a delay in milliseconds added to the current wall-clock time, so 60000
        // fires about one minute from now and then every interval_time milliseconds.
        int start_time = resultJson.getInt("start_time"); //开始通知的时间
        int interval_time = resultJson.getInt("interval_time");
        String tips = resultJson.getString("tips");

        AlarmManager mAlarmManager;
        PendingIntent mPendingIntent;
        Intent intent;

        mAlarmManager = (AlarmManager)m_context.getSystemService(Context.ALARM_SERVICE);
        // The receiver gets the id and the tips text as extras named id and text.
        intent = new Intent(m_context, MyReceiver.class);
        intent.putExtra("id",id);
        intent.putExtra("text",tips);
        // FLAG_UPDATE_CURRENT gives an existing matching PendingIntent for this id the new extras.
        // setRepeating then replaces any alarm already set with that PendingIntent.
        mPendingIntent = PendingIntent.getBroadcast(m_context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; start_time and interval_time are
        // ints, so each is at most Integer.MAX_VALUE milliseconds, about 24.8 days.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + start_time,
                interval_time, mPendingIntent);
    }

    public void clearPush(JSONObject resultJson) throws JSONException{//停止通知

        AlarmManager mAlarmManager;
        PendingIntent mPendingIntent;
        Intent intent;

        mAlarmManager = (AlarmManager)m_context.getSystemService(Context.ALARM_SERVICE);

        int id = resultJson.getInt("id");
        // Must match addPush's target class, request code and FLAG_IMMUTABLE. Extras are not part of
        // PendingIntent matching, so leaving them out still finds the same alarm.
        intent = new Intent(m_context, MyReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(m_context,id, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // Cancels any alarm set for this id; if none exists, nothing happens.
        mAlarmManager.cancel(mPendingIntent);
    }

    @Override
    public String syncMessage(String message, JSONObject resultJson) {// 脚本方法
        // Always returns an empty string; results reach the script only through the notifier
        // messages.
        Log.e("syncMessage",resultJson.toString());
        try {
            // function_type must be present; a value that matches no branch is ignored without a
            // trace, and init_role does nothing.
            String functionType = resultJson.getString("function_type");
            if (functionType.equals("login")) {
                login();
            }
            else if (functionType.equals("pay")) {
                pay(resultJson);
            }
            else if (functionType.equals("charge")) {
                charge(resultJson);
            }
            else if (functionType.equals("extendpay")) {
                extendpay(resultJson);
            }
            else if (functionType.equals("login_out")) {
                loginout();
            }
            else if (functionType.equals("create_role")) {
                create_role(resultJson);
            }
            else if (functionType.equals("init_role")) {

            }
            else if (functionType.equals("level_up")) {

                level_up(resultJson);
            }
            else if (functionType.equals("quit")) {
                quit();
            }
            else if (functionType.equals("enter_game")) {
                enter_game(resultJson);
            }
            else if (functionType.equals("crash_uid")) {
                // crash_uid and crash_info forward to CrashReport, so later crash reports carry
                // the user id and key-value data.
                CrashReport.setUserId(resultJson.getString("uid"));
            }
            else if (functionType.equals("crash_info")) {
                CrashReport.putUserData(m_context, resultJson.getString("key"), resultJson.getString("value"));
            }
            //通知消息
            else if (functionType.equals("add_push")) {
                addPush(resultJson);
            }
            //通知消息
            else if (functionType.equals("clear_push")) {
                clearPush(resultJson);
            }
            else if (functionType.equals("clearCache")) { //清理缓存
                clearCache();
            }
            else if(functionType.equals("isCacheFileExist")){    // 查询是否存在缓存文件
                isCacheFileExist(resultJson);
            }
            else if(functionType.equals("downloadFileReq")) {  //下载文件
                downloadFileReq(resultJson);
            }
            else if(functionType.equals("uploadFile")) {   //上传文件
                uploadFile(resultJson);
            }
            else if(functionType.equals("startAudioRecognize")) {  //接收压缩语音的wav文件名
                startAudioRecognize(resultJson);
            }
            else if(functionType.equals("yayaLogin")) {
                yayaLogin(resultJson);
            }
            else if(functionType.equals("setRecordMaxDuration")) {
                setRecordMaxDuration(resultJson);
            }
            else if(functionType.equals("startAudioRecord")) {  //开始上传语音
                startAudioRecord(resultJson);
            }
            else if(functionType.equals("stopAudioRecord")) {  //停止上传语音
                stopAudioRecord();
            }
            else if(functionType.equals("playAudio")) {
                playAudio(resultJson);
            }
            else if(functionType.equals("stopPlayAudio")) {
                stopPlayAudio();
            }
            else if(functionType.equals("setSpeech_language")) {
                setSpeech_language(resultJson);
            }
            else if(functionType.equals("set_keybord")) {
                ((Cysc) m_context).setKeyBord();
            }

        } catch (JSONException e) {
            // A JSONException from any handler, such as a missing key, ends the request here with
            // only a stack trace; work done before the throw is not rolled back.
            e.printStackTrace();
        }
        return "";
    }

    public void quit() {//退出方法
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // When the SDK reports that it shows its own exit dialog, exit is left to
                // Sdk.exit; otherwise a local confirm dialog is shown.
                if(QuickSDK.getInstance().isShowExitDialog()){
                    Sdk.getInstance().exit(m_context);
                }else {
                    new AlertDialog.Builder(m_context).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming finishes the activity and ends the process; the cancel
                            // button only dismisses the dialog.
                            m_context.finish();
                            System.exit(0);

                        }
                    }).setNegativeButton("取消", null).show();
                }

            }
        });
    }
}
