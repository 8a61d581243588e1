/*
 * Produces a ProfileService through RepositoryModule.provideProfile from a Context, two Retrofit
 * instances and Analytics. get() resolves the four providers and delegates to the static
 * provideCommonService, which makes the module call and runs the null check. Nothing is cached, so
 * each get() returns whatever provideProfile builds for that call.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.ProfileService;
import com.galraro.common.Analytics;
import retrofit2.Retrofit;

/**
 * Each get() builds a new ProfileService from provideProfile with freshly fetched dependencies.
 */
public final class ProfileServiceFactory implements Provider<ProfileService> {
  private final RepositoryModule module;

  private final Provider<Context> context;

  /**
   * primaryRetrofit and secondaryRetrofit have the same type, Provider<Retrofit>; only their
   * position in the constructor and in create tells them apart.
   */
  private final Provider<Retrofit> primaryRetrofit;

  private final Provider<Retrofit> secondaryRetrofit;

  private final Provider<Analytics> commonProvider;

  public ProfileServiceFactory(RepositoryModule module, Provider<Context> context,
      Provider<Retrofit> primaryRetrofit, Provider<Retrofit> secondaryRetrofit,
      Provider<Analytics> commonProvider) {
    this.module = module;
    this.context = context;
    this.primaryRetrofit = primaryRetrofit;
    this.secondaryRetrofit = secondaryRetrofit;
    this.commonProvider = commonProvider;
  }

  public static ProfileServiceFactory create(RepositoryModule module, Provider<Context> context,
      Provider<Retrofit> primaryRetrofit, Provider<Retrofit> secondaryRetrofit,
      Provider<Analytics> commonProvider) {
    return new ProfileServiceFactory(module, context, primaryRetrofit, secondaryRetrofit, commonProvider);
  }

  /**
   * The two Retrofit parameters share a type, so swapping them compiles without error. Keep
   * primary before secondary to match provideProfile.
   */
  public static ProfileService provideCommonService(RepositoryModule module, Context context,
      Retrofit primaryRetrofit, Retrofit secondaryRetrofit, Analytics common) {
    ProfileService profileService = module.provideProfile(context, primaryRetrofit, secondaryRetrofit, common);
    // Throws NullPointerException if provideProfile returned null.
    Preconditions.checkNotNullFromProvides(profileService);
    return profileService;
  }

  @Override
  public ProfileService get() {
    // Providers are read in field order, primaryRetrofit before secondaryRetrofit, matching
    // provideProfile's parameters.
    return provideCommonService(module, context.get(), primaryRetrofit.get(), secondaryRetrofit.get(), commonProvider.get());
  }
}
