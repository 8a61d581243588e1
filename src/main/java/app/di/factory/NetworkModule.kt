/*
 * Sets up the HTTP and JSON stack: OkHttp builders with 30-second timeouts and interceptors,
 * clients built from those builders, and Retrofit instances that differ mainly in base URL. Each
 * Retrofit provider registers the empty-body converter before Gson, so Retrofit offers it each
 * body first, and uses an RxJava 3 adapter whose calls subscribe on the io scheduler. A builder
 * from createClientBuilder or createClientBuilderWithInterceptors is turned into a client by
 * buildAuthenticatedClient, buildOkHttpClient or buildHttpClient, and that client feeds the
 * Retrofit providers or ImageManager. The trust manager from provideTrustManager is the input to
 * provideSslSocketFactory.
 */
package app.di.factory

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.Logger
import com.galraro.common.ThreadRunner
import com.galraro.data.api.AuthTokenInterceptor
import com.galraro.data.api.ConnectivityInterceptor
import com.galraro.data.api.ContentLanguageInterceptor
import com.galraro.data.api.CountryInterceptor
import com.galraro.data.api.EmptyBodyConverterFactory
import com.galraro.data.api.RequestCancelInterceptor
import com.galraro.data.api.StoreIdInterceptor
import com.galraro.data.api.TlsSocketFactory
import com.galraro.data.api.UserAgentInterceptor
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.download.progress.CryptoInterceptor
import app.core.common.image.ImageManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Network module dependencies
 */
class NetworkModule {

    /**
     * Creates cryptography interceptor
     */
    fun provideCryptoInterceptor(okHttpBuilder: OkHttpClient.Builder, crypto: com.facebook.crypto.Crypto): CryptoInterceptor
            = CryptoInterceptor(okHttpBuilder, crypto)

    /**
     * Creates network api retrofit configuration
     */
    fun provideApiRetrofit(httpClient: OkHttpClient,
                           config: AppConfig,
                           gsonConverterFactory: GsonConverterFactory,
                           nullOrEnptyConverterFactory: EmptyBodyConverterFactory) = Retrofit.Builder()
            .addConverterFactory(nullOrEnptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(httpClient)
            .baseUrl(config.apiBaseUrl)
            .build()!!

    /**
     * Creates daily motion api retrofit configuration
     */
    fun provideDmRetrofit(httpClient: OkHttpClient,
                          dmConfig: DailyMotionConfiguration,
                          gsonConverterFactory: GsonConverterFactory,
                          nullOrEnptyConverterFactory: EmptyBodyConverterFactory) = Retrofit.Builder()
            .addConverterFactory(nullOrEnptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(httpClient)
            .baseUrl(dmConfig.baseUrl)
            .build()!!


    /**
     * Returns the builder unbuilt so callers can add more interceptors, such as the auth token
     * one, before building. It sets timeouts only and has none of the header interceptors that
     * createClientBuilderWithInterceptors adds.
     */
    fun createClientBuilder(): OkHttpClient.Builder {

        // Starts from a default client's settings; the same mutable builder is also changed inside
        // the ThreadRunner block below.
        val okHttpBuilder = OkHttpClient().newBuilder()
        // Seconds; connect, read and write each get their own 30-second limit rather than sharing
        // one overall limit.
        val timeout = 30L

        // Configure the timeout
        okHttpBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)

        // The logging and Stetho interceptors are added inside this block, so only clients built
        // from this builder after the block has run carry them.
        ThreadRunner.execute {
            val loggingInterceptor = HttpLoggingInterceptor(ClientLogger())
            // BODY level logs request and response lines, headers and full bodies, each line
            // passed through ClientLogger to Logger.log.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            okHttpBuilder.addInterceptor(loggingInterceptor)
            // A network interceptor runs after all application interceptors, so Stetho sees the
            // request as it actually goes out on the connection.
            okHttpBuilder.addNetworkInterceptor(StethoInterceptor())
        }

        return okHttpBuilder
    }

    /**
     * Builds a client from the provided builder with the auth token interceptor added.
     */
    fun buildAuthenticatedClient(
            builder: OkHttpClient.Builder,
            context: Context,
            authTokenRepository: AuthRepository,
            deviceRepository: DeviceRepository,
            realmRepository: LocalDataStore,
            config: AppConfig
    ): OkHttpClient {

        // This mutates the caller's builder: the auth interceptor runs after every application
        // interceptor already on it, and passing the same builder here twice would leave two auth
        // interceptors on it.
        builder.addInterceptor(AuthTokenInterceptor(context, authTokenRepository, deviceRepository,
                realmRepository, config))

        return builder.build()
    }

    /**
     * Gson converter factory for the Retrofit
     */
    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    /**
     * Creates GSON configuration for Retrofit
     */
    fun provideGson(): Gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create()

    /**
     * Creates Secondary retrofit configuration
     */
    fun provideSecondaryRetrofit(httpClient: OkHttpClient,
                                 config: AppConfig,
                                 gsonConverterFactory: GsonConverterFactory,
                                 nullOrEnptyConverterFactory: EmptyBodyConverterFactory)
 = Retrofit.Builder()
            .addConverterFactory(nullOrEnptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(httpClient)
            .baseUrl(config.secondaryBaseUrl)
            .build()!!

    /**
     * Converter factory for Retrofit configuration
     */
    fun provideNullOrEmptyConverterFactory(): EmptyBodyConverterFactory {
        // A new instance on each call; the Retrofit providers place it ahead of the Gson converter
        // factory.
        return EmptyBodyConverterFactory()
    }

    /**
     * Default retrofit configuration
     */
    fun provideDefaultRetrofit(httpClient: OkHttpClient,
                               gsonConverterFactory: GsonConverterFactory,
                               nullOrEnptyConverterFactory: EmptyBodyConverterFactory)
            = Retrofit.Builder()
            .addConverterFactory(nullOrEnptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(httpClient)
            .baseUrl("http://somebaseurlthatwillgetreplaced/")
            .build()

    /**
     * Creates retrofit configuration
     */
    fun provideRetrofit(httpClient: OkHttpClient,
                        config: AppConfig,
                        gsonConverterFactory: GsonConverterFactory,
                        nullOrEnptyConverterFactory: EmptyBodyConverterFactory) = Retrofit.Builder()
            .addConverterFactory(nullOrEnptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(httpClient)
            .baseUrl(config.apiBaseUrl)
            .build()!!

    /**
     * Builds the HTTP client from the provided builder
     */
    fun buildOkHttpClient(
            builder: OkHttpClient.Builder

    ): OkHttpClient {
        // Whatever interceptors the builder holds at this moment are the ones the client gets;
        // later changes to the builder do not reach this client.
        return builder.build()
    }

    /**
     * Builds the HTTP client from the provided builder
     */
    fun buildHttpClient(
            builder: OkHttpClient.Builder
    ): OkHttpClient {
        return builder.build()
    }

    /**
     * Creates client builder with predefined set of interceptors.
     */
    fun createClientBuilderWithInterceptors(
            context: Context,
            sslSocketFactory: SSLSocketFactory,
            x509TrustManager: X509TrustManager,
            deviceRepository: DeviceRepository,
            config: AppConfig
    ): OkHttpClient.Builder {

        // The TLS 1.2 connection spec is built but not applied to the client
        ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).apply {
            tlsVersions(TlsVersion.TLS_1_2)
        }.build()

        // A fresh builder, separate from the one made in createClientBuilder, so the interceptors
        // added below stay off clients built from that other builder.
        val clientBuilder = OkHttpClient().newBuilder()

        // Application interceptors run in the order added, so each request passes store id,
        // request cancel, connectivity, content language, country and user agent in that order,
        // then any interceptor added later.
        clientBuilder
                .addInterceptor(StoreIdInterceptor(config))
                .addInterceptor(RequestCancelInterceptor())
                .addInterceptor(ConnectivityInterceptor(context, deviceRepository))
                .addInterceptor(ContentLanguageInterceptor(context))
                .addInterceptor(CountryInterceptor(context))
                .addInterceptor(UserAgentInterceptor(context))

        val timeout = 30L
        clientBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)

        // The six interceptors above are added before this block is handed to ThreadRunner, so the
        // logger always comes after them and logs each request as they have changed it.
        ThreadRunner.execute {
            val loggingInterceptor = HttpLoggingInterceptor(DebugClientLogger())
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            clientBuilder.addInterceptor(loggingInterceptor)
            clientBuilder.addNetworkInterceptor(StethoInterceptor())
        }

        return clientBuilder
    }

    /**
     * Creates trust manager
     */
    fun provideTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default set of trusted CA
        // certificates.
        factory.init(null as KeyStore?)
        val trustManagers = factory.trustManagers
        // Only the first trust manager is used. The cast throws ClassCastException if it is not an
        // X509TrustManager, and an empty array throws an index error.
        return trustManagers[0] as X509TrustManager
    }

    /**
     * Creates SSL socket factory for secure connection, falling back to the default factory
     */
    fun provideSslSocketFactory(trustManager: X509TrustManager): SSLSocketFactory {
        // If the TlsSocketFactory constructor throws, the exception is logged and the platform
        // default factory is returned, so callers get a factory either way.
        try {
            return TlsSocketFactory(trustManager)
        } catch (ex: Exception) {
            Logger.logException(ex)
        }

        return SSLSocketFactory.getDefault() as SSLSocketFactory
    }

    /**
     * Creates the cache manager
     */
    fun provideCacheManager(context: Context,
                            httpClient: OkHttpClient,
                            config: AppConfig,
                            cacheRepository: DownloadRepository): ImageManager {
        // Each call builds a new ImageManager around the given client; no earlier instance is
        // reused.
        return ImageManager(context, httpClient, config, cacheRepository)
    }

    /**
     * Passes each line from HttpLoggingInterceptor straight to Logger.log, which
     * createClientBuilder uses.
     */
    private class ClientLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.log(message)
        }
    }

    /**
     * Forwards lines to Logger.log exactly as ClientLogger does;
     * createClientBuilderWithInterceptors uses this one.
     */
    private class DebugClientLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.log(message)
        }
    }
}
