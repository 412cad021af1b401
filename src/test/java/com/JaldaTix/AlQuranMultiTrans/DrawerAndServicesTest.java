/*
 * Covers the surah list's navigation drawer, its back and menu keys, the rating prompt, the
 * scheduled alarms and the two background services that post notifications. Drawer items are fired
 * through onNavigationItemSelected, and started reduces the started intent to the one string each
 * check compares. The drawer only finishes moving when frames are drawn while time passes, so
 * settle runs after every key press and toggle. The adlimit counter in mypref drives the rating
 * prompt, and server_url in My_Data decides whether the RSS service can post.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.JaldaTix.ReminderNotification.ReminderService;
import com.JaldaTix.broadcast.RSSPullService;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndServicesTest {

    /**
     * Each call takes the next started intent, so every call must follow exactly one item
     * selection; for a chooser it returns the trimmed EXTRA_TEXT of the intent wrapped in
     * EXTRA_INTENT.
     */
    private static String started(QuranSurahListActivity activity, int itemId) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.naviga)).getMenu().findItem(itemId));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return intent.getStringExtra(Intent.EXTRA_TEXT).trim();
        }
        // Link items carry a data URI; screens have none, so the component's short class name is
        // returned, such as .SettingActivity.
        return intent.getData() != null ? intent.getDataString() : intent.getComponent().getShortClassName();
    }

    private static void key(QuranSurahListActivity activity, int code) {
        // Passes the key straight to onKeyDown with a new down event, then lets the drawer or
        // panel animation finish.
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        settle(activity);
    }

    /** Draws the screen while time passes, so that the drawer's slide runs to its end. */
    private static void settle(QuranSurahListActivity activity) {
        // Forty frames of 50 ms each give two seconds of looper time, and the whole window is
        // drawn into a 480x800 bitmap after each one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerOpensClosesAndItsItemsSendTheirIntents() {
        grantStorageAndLanguage();
        QuranSurahListActivity activity = launch().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The top bar button toggles the drawer: open, closed, then open again so that the back
        // key can be shown closing it.
        activity.findViewById(R.id.topbar_drawer).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.topbar_drawer).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.topbar_drawer).performClick();
        settle(activity);
        // Back with the drawer open closes the drawer and leaves the exit panel hidden.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.GONE, activity.findViewById(R.id.backpress_linear).getVisibility());

        // Each item is checked by the URI or text it sends; the rating link uses the app's own
        // package id.
        assertEquals("market://details?id=com.JaldaTix.AlQuranMultiTrans", started(activity, R.id.rate_app));
        assertEquals("market://search?q=pub:\"AppVendor\"", started(activity, R.id.moreapp));
        assertEquals("http://www.appvendor.example", started(activity, R.id.about));
        assertEquals("https://www.facebook.com/AppVendorPage", started(activity, R.id.fblike));
        assertEquals("market://details?id=com.appvendor.AlQuranUrdu", started(activity, R.id.alquranurdu));
        assertTrue(started(activity, R.id.shareapp).startsWith("Al-Quran with 40+ Translations"));
        assertEquals(".SettingActivity", started(activity, R.id.setting));
    }

    @Test
    public void backShowsTheExitPanelAndTheMenuKeyTheDropDown() {
        grantStorageAndLanguage();
        QuranSurahListActivity activity = launch().get();
        View panel = activity.findViewById(R.id.backpress_linear);
        // Back toggles the exit panel: the first press shows it and the second hides it; cancel
        // also hides it, and exit finishes the activity.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, panel.getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, panel.getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        activity.findViewById(R.id.more_btn).performClick();
        // The panel's more button opens a store search link that differs from the one sent by the
        // drawer's more item.
        assertEquals("market://search?q=pub:\"SamplePublisher\"", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());

        activity = launch().get();
        View dropDown = activity.findViewById(R.id.dropDown_frag_fram);
        // The menu key shows the dropdown and the top bar button hides it; after the button
        // reopens it, onPause hides it again.
        key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        activity.findViewById(R.id.topbar_dropdown).performClick();
        assertEquals(View.GONE, dropDown.getVisibility());
        activity.findViewById(R.id.topbar_dropdown).performClick();
        activity.onPause();
        assertEquals(View.GONE, dropDown.getVisibility());
    }

    @Test
    public void theFourthSettingsOpeningAsksForARating() {
        grantStorageAndLanguage();
        QuranSurahListActivity activity = launch().get();
        // Four settings openings raise the adlimit counter to 4.
        for (int opening = 0; opening < 4; opening++) {
            started(activity, R.id.setting);
        }
        assertEquals(4, app().getSharedPreferences("mypref", 0).getInt("adlimit", 0));
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        // Expected adlimit after each rating button: positive and neutral store 5, negative resets
        // it to 0. The counter is forced back to 4 before each launch so that the prompt appears
        // every time.
        int[] stored = {5, 5, 0};
        for (int index = 0; index < buttons.length; index++) {
            app().getSharedPreferences("mypref", 0).edit().putInt("adlimit", 4).commit();
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Rate App", String.valueOf(shadowOf(dialog).getTitle()));
            dialog.getButton(buttons[index]).performClick();
            idle();
            assertEquals(stored[index], app().getSharedPreferences("mypref", 0).getInt("adlimit", -1));
        }
        // After the loop the counter is 0, left by the negative button, so the next launch shows
        // no prompt.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startSchedulesTheAlarmsAndTheServicesPostTheirNotifications() throws Exception {
        grantStorageAndLanguage();
        QuranSurahListActivity activity = launch().get();
        // Launching schedules exactly two alarms; the one with a daily interval is taken as the
        // RSS alarm and the other as the reminder.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        Calendar today = Calendar.getInstance();
        Calendar reminder = Calendar.getInstance();
        Calendar rss = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY ? rss : reminder).setTimeInMillis(alarm.getTriggerAtMs());
        }
        // The RSS alarm fires at hour 21, and the reminder fires at hour 16 three days from today.
        assertEquals(21, rss.get(Calendar.HOUR_OF_DAY));
        assertEquals(16, reminder.get(Calendar.HOUR_OF_DAY));
        int day = today.get(Calendar.DATE) + 3;
        int max = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Past the month's last day, the reminder moves to the next month (and year).
        int expectedDay = day <= max ? day : day - max;
        assertEquals(expectedDay, reminder.get(Calendar.DATE));
        // For example, on day 30 of a 31-day month, day is 33, so the expected day is 2 and the
        // month moves on by one; % 12 wraps December to January.
        assertEquals((today.get(Calendar.MONTH) + (day <= max ? 0 : 1)) % 12, reminder.get(Calendar.MONTH));

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Handling one intent makes the reminder service post one notification.
        Robolectric.buildIntentService(ReminderService.class, new Intent()).create().handleIntent();
        assertEquals(1, shadowOf(notifications).size());

        // With an unreachable server URL the RSS service posts nothing new; the fixed sleep gives
        // its background work time to fail before the count is checked.
        app().getSharedPreferences("My_Data", 0).edit().putString("server_url", "http://127.0.0.1:1/").commit();
        Robolectric.buildService(RSSPullService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        idle();
        assertEquals(1, shadowOf(notifications).size());

        // After startServer, a second start posts notification id 2, whose text is the asserted
        // article title.
        startServer();
        Robolectric.buildService(RSSPullService.class).create().startCommand(0, 2);
        waitFor(() -> shadowOf(notifications).size() == 2);
        assertEquals("Placeholder article two", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        stopServer();
    }
}
