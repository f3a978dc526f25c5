// Stand-in for the v4 support library: notification builder and styles handed on to the framework.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Every Builder wraps a framework Notification.Builder on the channel named by CHANNEL; unlike the
 * support library's Builder(Context), which sets no channel, the constructor first creates that
 * channel, with high importance, when the NotificationManager lacks it.
 */
public class NotificationCompat {
	public static final int PRIORITY_MAX = 2;
	public static final String CHANNEL = "alerts";

	public static class Builder {
		private final Notification.Builder b;

		public Builder(Context context) {
			NotificationManager nm = context.getSystemService(NotificationManager.class);
			if (nm != null && nm.getNotificationChannel(CHANNEL) == null)
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Alerts", NotificationManager.IMPORTANCE_HIGH));
			b = new Notification.Builder(context, CHANNEL);
		}

		public Builder setContentTitle(CharSequence title) {
			b.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			b.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence text) {
			b.setTicker(text);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			b.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			b.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			b.setLargeIcon(icon);
			return this;
		}

		public Builder setNumber(int number) {
			b.setNumber(number);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setPriority(int priority) {
			b.setPriority(priority);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			b.setContentIntent(intent);
			return this;
		}

		public Builder setStyle(Style style) {
			b.setStyle(style == null ? null : style.style);
			return this;
		}

		public Notification build() {
			return b.build();
		}
	}

	public abstract static class Style {
		final Notification.Style style;

		Style(Notification.Style style) {
			this.style = style;
		}
	}

	public static class InboxStyle extends Style {
		public InboxStyle() {
			super(new Notification.InboxStyle());
		}

		public InboxStyle setBigContentTitle(CharSequence title) {
			((Notification.InboxStyle) style).setBigContentTitle(title);
			return this;
		}

		public InboxStyle addLine(CharSequence line) {
			((Notification.InboxStyle) style).addLine(line);
			return this;
		}
	}

	public static class BigPictureStyle extends Style {
		public BigPictureStyle() {
			super(new Notification.BigPictureStyle());
		}

		private Notification.BigPictureStyle s() {
			return (Notification.BigPictureStyle) style;
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			s().setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			s().setSummaryText(text);
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			s().bigPicture(picture);
			return this;
		}
	}
}
