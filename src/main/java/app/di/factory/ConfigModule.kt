/*
 * Builds the two configuration objects from a Context: AppConfig gets the context itself, while
 * DailyMotionConfiguration gets eight string resources read on each call.
 */
package app.di.factory

import android.content.Context
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import io.deedo.deedomusic.R

/**
 * The app's settings: the brand configuration and the Dailymotion account, both read from
 * res/values through the context.
 */
class ConfigModule {
    fun provideAppConfig(context: Context): AppConfig {
        return AppConfig(context)
    }

    fun provideDailyMotionConfiguration(context: Context): DailyMotionConfiguration {
        // Arguments are positional: the eight resource strings must stay in the order the
        // DailyMotionConfiguration constructor expects, since swapping two string values still
        // compiles.
        return DailyMotionConfiguration(
                context.getString(R.string.config_dm_base_url),
                context.getString(R.string.config_dm_user_id),
                context.getString(R.string.config_dm_username),
                context.getString(R.string.config_dm_password),
                context.getString(R.string.config_dm_api_key),
                context.getString(R.string.config_dm_api_secret),
                context.getString(R.string.config_dm_share_url),
                context.getString(R.string.config_dm_syndication)
        )
    }
}
