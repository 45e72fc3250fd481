package app.command;

/**
 * The playback notification as the shell sees it; PlayNotificationManager is the one in use.
 */
public interface NotificationHelper {
}
