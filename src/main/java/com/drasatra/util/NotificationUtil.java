/*
 * Posts one status-bar notification for downloads. The setters store the title, the text and the
 * tap intent, and start() builds and posts a notification from whatever they hold at that moment.
 * Call the setters before start, since a field that was never set stays null.
 */
package com.drasatra.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.drasatra.R;

/**
 * 通知栏提示。Every start() posts under the same id, so a later call replaces the shown
 * notification (download progress).
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "download";
	private static final int NOTIFICATION_ID = 1;

	private Context mContext;
	private NotificationManager mManager;
	private String mTitle;
	private String mDesc;
	private PendingIntent mIntent;

	public NotificationUtil(Context context) {
		mContext = context;
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8.0 (API 26). Creating a channel with an
		// id that already exists makes no second channel, so building several of these objects is
		// fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	/**
	 * null posts a notification that opens nothing when tapped.
	 */
	public void setIntent(PendingIntent intent) {
		mIntent = intent;
	}

	public void start() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a notification needs a channel id; the builder without one is used only
			// on older versions.
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(mTitle)
				.setContentText(mDesc)
				.setContentIntent(mIntent)
				.setOnlyAlertOnce(true);
		mManager.notify(NOTIFICATION_ID, builder.build());
	}
}
