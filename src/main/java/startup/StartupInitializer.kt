package startup

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Start-up work that the libraries need before the first screen: WorkManager, which sends and
 * syncs chat messages in the background.
 */
object StartupInitializer {
    fun init(context: Context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, Configuration.Builder().build())
        }
    }
}
