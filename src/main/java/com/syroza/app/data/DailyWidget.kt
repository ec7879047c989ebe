package com.syroza.app.data

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.syroza.app.MainActivity
import com.syroza.app.R
import com.syroza.app.ui.Routes
import com.syroza.app.ui.stringsFor
import kotlin.concurrent.thread

/**
 * The "today's mantra" widget: one verse, and a tap opens the app at that
 * shloka. Rendered off the main thread with plain RemoteViews.
 */
class DailyWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        // goAsync keeps the broadcast alive after onUpdate returns so the worker thread can
        // finish; finish sits in finally so it is released even if render throws.
        val pending = goAsync()
        thread {
            try {
                render(context, manager, ids)
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /** Re-render every widget instance. */
        fun refresh(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, DailyWidget::class.java))
            // With no placed instances, no thread is started.
            if (ids.isNotEmpty()) thread { render(context, manager, ids) }
        }

        private fun render(context: Context, manager: AppWidgetManager, ids: IntArray) {
            val t = stringsFor(AppSettings(context).language)
            val mantra = ContentRepository(context.assets).daily().mantra

            // Tapping the widget opens the app straight at today's shloka.
            val launch = Intent(context, MainActivity::class.java).putExtra(
                "route",
                mantra?.let { Routes.open(Kind.SHLOKA, it.item.id) } ?: "home"
            ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
            // its extras, so the tap route follows each new render.
            val pendingLaunch = PendingIntent.getActivity(
                context, 7, launch,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val views = RemoteViews(context.packageName, R.layout.widget_daily).apply {
                setTextViewText(R.id.widget_label, t.homeTodaysMantra)
                // Falls back to the shanti refrain when there is no mantra text.
                setTextViewText(
                    R.id.widget_mantra,
                    mantra?.text?.lastOrNull() ?: "ॐ शान्तिः शान्तिः शान्तिः"
                )
                setTextViewText(R.id.widget_brand, t.appName)
                setOnClickPendingIntent(R.id.widget_root, pendingLaunch)
            }

            // Every instance gets the same views, so all show identical content.
            for (id in ids) manager.updateAppWidget(id, views)
        }
    }
}
