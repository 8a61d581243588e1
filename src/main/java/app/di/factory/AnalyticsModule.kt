/*
 * Creates a new Analytics instance from the given context and app configuration on every call.
 */
package app.di.factory

import android.content.Context
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics

class AnalyticsModule {
    fun provideAnalytics(
            context: Context,
            configuration: AppConfig
    ): Analytics {
        return Analytics(context, configuration)
    }
}
