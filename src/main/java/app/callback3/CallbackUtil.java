/*
 * Final utility class with one static bind entry point taking a StateListener.
 */
package app.callback3;

public final class CallbackUtil {

	public static void bind(StateListener callback) {
	}
}
