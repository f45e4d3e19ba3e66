// Stands in for WorkManager's ForegroundInfo (notification id and notification), under its shrunk name.
package app.work;

import android.app.Notification;

public final class WorkStartInfo {
    private final int notificationId;
    private final Notification notification;

    public WorkStartInfo(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
