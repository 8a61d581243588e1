package app.di.factory;

import android.content.Context;
import app.data.repository.ProfileService;
import com.galraro.common.Analytics;
import retrofit2.Retrofit;

/**
 * Each get() builds a new ProfileService from provideProfile with freshly fetched dependencies.
 */
public final class CommonServiceFactory implements j.a.a<ProfileService> {
  private final ApiModule module;

  private final j.a.a<Context> context;

  private final j.a.a<Retrofit> primaryRetrofit;

  private final j.a.a<Retrofit> secondaryRetrofit;

  private final j.a.a<Analytics> commonProvider;

  public CommonServiceFactory(ApiModule module, j.a.a<Context> context,
      j.a.a<Retrofit> primaryRetrofit, j.a.a<Retrofit> secondaryRetrofit,
      j.a.a<Analytics> commonProvider) {
    this.module = module;
    this.context = context;
    this.primaryRetrofit = primaryRetrofit;
    this.secondaryRetrofit = secondaryRetrofit;
    this.commonProvider = commonProvider;
  }

  public static CommonServiceFactory create(ApiModule module, j.a.a<Context> context,
      j.a.a<Retrofit> primaryRetrofit, j.a.a<Retrofit> secondaryRetrofit,
      j.a.a<Analytics> commonProvider) {
    return new CommonServiceFactory(module, context, primaryRetrofit, secondaryRetrofit, commonProvider);
  }

  /**
   * The two Retrofit parameters share a type, so swapping them compiles without error. Keep
   * primary before secondary to match provideProfile.
   */
  public static ProfileService provideCommonService(ApiModule module, Context context,
      Retrofit primaryRetrofit, Retrofit secondaryRetrofit, Analytics common) {
    ProfileService profileService = module.provideProfile(context, primaryRetrofit, secondaryRetrofit, common);
    h.a.b.e(profileService);
    return profileService;
  }

  @Override
  public ProfileService get() {
    return provideCommonService(module, context.get(), primaryRetrofit.get(), secondaryRetrofit.get(), commonProvider.get());
  }
}
