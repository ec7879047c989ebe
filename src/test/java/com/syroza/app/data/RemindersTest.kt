/*
 * Robolectric tests of the daily reminder and the home-screen widget. Settings written through
 * AppSettings are turned into an alarm by Reminders.sync, and that alarm's saved intent is handed
 * to ReminderReceiver by hand to check the notification it posts. A widget placed through the
 * shadow AppWidgetManager is polled until it has rendered, then tapped. Every check reads what the
 * shadow AlarmManager, NotificationManager or Application recorded, so each step follows the same
 * order: change settings, sync, then inspect or fire what was recorded.
 */
package com.syroza.app.data

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.MainActivity
import com.syroza.app.R
import com.syroza.app.ui.Routes
import com.syroza.app.ui.stringsFor
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter rather than a stored value, so each use wraps the AlarmManager of the current run
     * in its shadow.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * The notification and widget texts are compared against the Hindi string set.
     */
    private val hindi = stringsFor(Language.HI)

    @Test
    fun turningTheReminderOnSchedulesItAtTheHourAndOffCancelsIt() {
        // Sync reads the stored setting, so the reminder must be turned on at hour 7 before sync
        // is called.
        AppSettings(context).updateReminder(true, 7)
        Reminders.sync(context)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The trigger time is read back in the system zone; an alarm at 07:00 local reads as hour
        // 7, minute 0.
        val at = Instant.ofEpochMilli(alarm.triggerAtTime).atZone(ZoneId.systemDefault())
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(7 to 0, at.hour to at.minute)
        // The next 07:00, never one already past.
        val now = ZonedDateTime.now()
        // The alarm is at most one day ahead. At 08:00 now, the alarm is tomorrow's 07:00, which
        // is 23 hours away.
        assertTrue(at.isAfter(now) && !at.isAfter(now.plusDays(1)))

        // Turning the reminder off without an hour and syncing again must leave no alarm of any
        // kind scheduled.
        AppSettings(context).updateReminder(false)
        Reminders.sync(context)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun theFiredAlarmPostsTodaysPracticeThatOpensTheApp() {
        AppSettings(context).updateReminder(true, 7)
        Reminders.sync(context)
        // The PendingIntent's saved intent is what the alarm would deliver, so passing it to
        // onReceive imitates the alarm firing.
        val fired = shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Without the notification permission nothing is posted.
        ReminderReceiver().onReceive(context, fired)
        assertTrue(notifications.allNotifications.isEmpty())

        // The permission is granted on the shadow application, and the same intent is then
        // delivered again.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ReminderReceiver().onReceive(context, fired)
        // single() fails unless exactly one notification exists, which also proves that the
        // refused delivery posted nothing.
        val posted = notifications.allNotifications.single()
        assertEquals(hindi.forToday, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The body is the Hindi title of the practice that dailyDharma picks from an empty list.
        assertEquals(dailyDharma(emptyList()).practice.titleHi, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun aPlacedWidgetShowsTodaysMantraAndOpensItsShloka() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget places a new instance with the widget_daily layout, and that triggers the
        // widget's update.
        val widget = manager.createWidget(DailyWidget::class.java, R.layout.widget_daily)
        fun view(id: Int): View = manager.getViewFor(widget)!!.findViewById(id)!!
        fun text(id: Int) = (view(id) as TextView).text.toString()
        // The widget renders on a worker thread; the tap action is set last.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s until the root has a click listener. Past the deadline
        // the assertions below still run, against whatever the views hold.
        while (!view(R.id.widget_root).hasOnClickListeners() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val mantra = ContentRepository(context.assets).daily().mantra!!
        // The widget shows the last entry of the mantra's text list.
        assertEquals(mantra.text.last(), text(R.id.widget_mantra))
        assertEquals(hindi.homeTodaysMantra, text(R.id.widget_label))
        assertEquals(hindi.appName, text(R.id.widget_brand))

        view(R.id.widget_root).performClick()
        // Clicking fires the root's pending intent, which the shadow records as the next started
        // activity.
        val opened = shadowOf(context as Application).nextStartedActivity!!
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // The route extra must equal the shloka route built from the mantra item's id.
        assertEquals(Routes.open(Kind.SHLOKA, mantra.item.id), opened.getStringExtra("route"))
    }
}
