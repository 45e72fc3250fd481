package dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

/**
 * Creates main-thread [Handler] instances and builds the main [MainDispatcher] when loaded.
 */
object HandlerFactory {

    /**
     * Messages from an async handler are not held back by sync barriers. Handlers are plain when
     * async is false or below API 16. From API 28 the public createAsync factory is used, reached
     * by reflection. In between, the hidden constructor is used, and a NoSuchMethodException falls
     * back to a plain handler. Other reflection errors propagate.
     */
    @VisibleForTesting
    fun createHandler(
        looper: Looper,
        async: Boolean
    ): Handler =
        if (!async || Build.VERSION.SDK_INT < 16) {
            // plain, non-async handler
            Handler(looper)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // ask for async
            Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        } else {
            // use reflection to reach the hidden constructor that takes the async flag
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(
                    looper, null, true
                )
            } catch (ignored: NoSuchMethodException) {
                // fall back to a plain handler
                Handler(looper)
            }
        }

    @Volatile
    private var choreographer: Choreographer? = null

    internal val mainDispatcher: MainDispatcher?

    /**
     * This runs on first access to the object. Any Throwable while building the handler or
     * dispatcher yields null instead of failing initialization.
     */
    init {
        mainDispatcher = try {
            HandlerDispatcher(
                createHandler(
                    Looper.getMainLooper(), true
                )
            )
        } catch (e: Throwable) {
            // no dispatcher when the main handler cannot be created
            null
        }
    }
}
