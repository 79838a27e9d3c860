package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds the main-thread context once; any failure is ignored.
        runCatching { MainHandlerContext(createHandler(Looper.getMainLooper())) }
    }

    /**
     * Creates an async Handler for [looper]: the public Handler.createAsync on API 28+,
     * the hidden (Looper, Callback, boolean) constructor below that, and a plain
     * Handler(looper) when that constructor is missing.
     */
    fun createHandler(looper: Looper): Handler {
        // Only API 28+ looks up createAsync. Lower levels try the three-argument constructor
        // instead.
        return if (android.os.Build.VERSION.SDK_INT >= 28) {
            // createAsync is static, so invoke takes null as its receiver.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                val ctor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                // Passing true makes the handler async.
                ctor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
