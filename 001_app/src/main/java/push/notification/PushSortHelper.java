/*
 * Offers one shared helper that tells an ISortListener whether a push notification builder could
 * be handled. sort() reads the builder's auto-delete value, importance level, message id and
 * statistic data, and reports success only when PushService supplies a context. The listener
 * receives the same builder together with the helper's notifications list.
 */
package push.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.mode.NotificationSortMessage;
import com.heytap.msp.push.notification.ISortListener;
import com.heytap.msp.push.notification.PushNotification;

import java.util.ArrayList;

/**
 * 通知排序辅助类，通过 Holder 持有单例
 */
public final class PushSortHelper {
	public ArrayList notifications;

	/**
	 * The JVM initializes Holder, and so creates the helper and its list, on first access to
	 * INSTANCE.
	 */
	public static final class Holder {
		public static final PushSortHelper INSTANCE;

		static {
			PushSortHelper helper = new PushSortHelper();
			new ArrayList<>();
			helper.notifications = new ArrayList<>();
			INSTANCE = helper;
		}
	}

	public void sort(PushNotification.Builder builder, ISortListener _iSortListener) {
		// A null builder returns at once, and the listener is not called.
		if (builder == null) {
			return;
		}

		int autoDelete = builder.getAutoDelete();
		int importantLevel = builder.getImportantLevel();
		String messageId = builder.getMessageId();
		String statisticData = builder.getStatisticData();

		Context context = PushService.a_2.a.a;

		boolean success = false;
		// Without a context, success stays false, but the listener is still called.
		if (context != null) {
			try {
				NotificationManager manager = (NotificationManager) context.getSystemService("notification");
			} catch (Throwable t) {
			}
			new NotificationSortMessage(messageId, importantLevel, autoDelete, false, System.currentTimeMillis(), statisticData).getAutoDelete();

			success = true;
		}

		// A null listener is skipped, so the outcome goes unreported.
		if (_iSortListener != null) {
			_iSortListener.buildCompleted(success, builder, notifications);
		}
	}
}
