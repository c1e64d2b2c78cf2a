/*
 * Robolectric tests for push notifications. add_push and clear_push messages go through the
 * Dispatcher, and the AlarmManager shadow exposes the alarms they schedule. The first test fires
 * the alarm's PendingIntent and checks the notification MyReceiver posts. The second checks that
 * clearing by id removes the alarm.
 */
package com.cysc_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solverix.shj.tscj.R;

import org.brisarex.Dispatcher;
import org.cocos2dx.engine.ScriptHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private Cysc activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() throws Exception {
        activity = ScriptHost.start().get();
        // The shadow lists the alarms that PlatformSDK scheduled.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void addPushSetsARepeatingAlarmThatShowsTheTips() throws Exception {
        // Lower bound for the trigger time, since start_time is relative to the current clock.
        long before = System.currentTimeMillis();
        // Push id 7, first fire 60000 ms from now, then every 3600000 ms (one hour).
        Dispatcher.getInfo("{\"message_type\":\"platform\",\"function_type\":\"add_push\",\"id\":7,"
                + "\"start_time\":60000,\"interval_time\":3600000,\"tips\":\"体力已回满\"}");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger falls between before + 60000 and now + 60000, so start_time is added to the
        // wall clock time at scheduling.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // interval_time is passed to the alarm unchanged.
        assertEquals(3600000, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's intent targets MyReceiver explicitly.
        assertEquals(new ComponentName(activity, MyReceiver.class), fired.getComponent());

        // Firing the PendingIntent queues the broadcast, and idle delivers it to MyReceiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the push id 7 because MyReceiver reuses the id extra.
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("体力已回满", shadowOf(shown).getContentText().toString());
        assertEquals(activity.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        // Icon and title come from the app's resources, not from the message.
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
    }

    @Test
    public void clearPushCancelsTheAlarmWithTheSameId() {
        Dispatcher.getInfo("{\"message_type\":\"platform\",\"function_type\":\"add_push\",\"id\":7,"
                + "\"start_time\":60000,\"interval_time\":3600000,\"tips\":\"体力已回满\"}");
        // A clear_push with the same id 7 must cancel the alarm scheduled just before.
        Dispatcher.getInfo("{\"message_type\":\"platform\",\"function_type\":\"clear_push\",\"id\":7}");

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
