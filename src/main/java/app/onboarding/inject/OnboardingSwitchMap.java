/*
 * Holds four tables that turn onboarding enum constants into case numbers: a switch reads the
 * entry at a constant's ordinal and branches on the result. The first and last tables are indexed
 * by SplashRepository.Result.Type, one by OnboardingFacade.LoginStatus.LoginStatusCode and one by
 * OnboardingFacade.UpdateStatus.UpdateStatusCode. All are built once, in order, when the class is
 * first initialized, and a constant left unassigned reads as 0.
 */
package app.onboarding.inject;

import onboarding.facade.OnboardingFacade;

// Ordinal lookup tables for switches over the onboarding result and update types.
public final class OnboardingSwitchMap {
  /**
   * Allocated at declaration, before the static block runs, so the assignments below find it
   * ready. Its length comes from values(), so every constant of the enum has a slot even if it
   * gets no case.
   */
  public static final int[] $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type =
      new int[SplashRepository.Result.Type.values().length];
  /**
   * These three are blank finals, so the static block must assign each exactly once, and it
   * allocates each one before writing any of its entries.
   */
  public static final int[] $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status;
  public static final int[] $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type;
  public static final int[] $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$;

  static {
    // Locals keep the first five constants so the same values can index both this table and the
    // last one without being looked up again.
    SplashRepository.Result.Type noNetwork = SplashRepository.Result.Type.NO_NETWORK;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[noNetwork.ordinal()] = 1;
    SplashRepository.Result.Type serviceStopped = SplashRepository.Result.Type.SERVICE_STOPPED;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[serviceStopped.ordinal()] = 2;
    SplashRepository.Result.Type serviceNotAvailable = SplashRepository.Result.Type.SERVICE_NOT_AVAILABLE;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[serviceNotAvailable.ordinal()] = 3;
    SplashRepository.Result.Type requireUpdate = SplashRepository.Result.Type.REQUIRE_UPDATE;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[requireUpdate.ordinal()] = 4;
    SplashRepository.Result.Type suggestUpdate = SplashRepository.Result.Type.SUGGEST_UPDATE;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[suggestUpdate.ordinal()] = 5;
    // The remaining listed constants get cases 6 to 16, one number each; for example,
    // LOGIN_SUCCESS reads back as 16 from this table.
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.REQUIRE_ON_BOARDING.ordinal()] = 6;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.REQUIRE_LANGUAGE.ordinal()] = 7;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.REQUIRE_HHE.ordinal()] = 8;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.REQUIRE_TERMS.ordinal()] = 9;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.REQUIRE_OTP.ordinal()] = 10;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.SERVICE_UNAVAILABLE.ordinal()] = 11;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.HHE_SUCCESS.ordinal()] = 12;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.HHE_SUCCESS_SKIP_TERMS.ordinal()] = 13;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.HHE_SUCCESS_SUB_REQUIRED.ordinal()] = 14;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.SUB_REQUIRED.ordinal()] = 15;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type[SplashRepository.Result.Type.LOGIN_SUCCESS.ordinal()] = 16;
    // Allocated with one slot per LoginStatusCode constant and indexed by their ordinals. Reading
    // it with another enum's ordinal gives an unrelated number or an out-of-range index.
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status =
        new int[OnboardingFacade.LoginStatus.LoginStatusCode.values().length];
    // Eleven codes get cases 1 to 11. Several share names with Result.Type constants but carry
    // different numbers here; HHE_SUCCESS, for example, is 7 rather than 12, so the two tables
    // cannot be swapped.
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.BOARDING_REQUIRED.ordinal()] = 1;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.HHE_REQUIRED.ordinal()] = 2;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.LANGUAGE_SELECTION_REQUIRED.ordinal()] = 3;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.TERMS_REQUIRED.ordinal()] = 4;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.OTP_REQUIRED.ordinal()] = 5;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.SERVICE_UNAVAILABLE.ordinal()] = 6;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.HHE_SUCCESS.ordinal()] = 7;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.HHE_SUCCESS_SKIP_TERMS.ordinal()] = 8;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.HHE_SUCCESS_SUB_REQUIRED.ordinal()] = 9;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.SUB_REQUIRED.ordinal()] = 10;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$LoginResult$Status[OnboardingFacade.LoginStatus.LoginStatusCode.LOGIN_SUCCESS.ordinal()] = 11;
    // One slot per UpdateStatusCode constant. Its five listed codes get cases 1 to 5, with NONE as
    // 5 rather than the default 0, so a switch can tell NONE apart from an unlisted code.
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type =
        new int[OnboardingFacade.UpdateStatus.UpdateStatusCode.values().length];
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type[OnboardingFacade.UpdateStatus.UpdateStatusCode.SERVICE_STOPPED.ordinal()] = 1;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type[OnboardingFacade.UpdateStatus.UpdateStatusCode.SERVICE_NOT_AVAILABLE.ordinal()] = 2;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type[OnboardingFacade.UpdateStatus.UpdateStatusCode.FORCE.ordinal()] = 3;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type[OnboardingFacade.UpdateStatus.UpdateStatusCode.SUGGEST.ordinal()] = 4;
    $SwitchMap$app$core$feature$onboarding$facade$OnboardingFacade$UpdateCheck$Type[OnboardingFacade.UpdateStatus.UpdateStatusCode.NONE.ordinal()] = 5;
    // A second table over the same Result.Type enum, filled only for the first five constants with
    // the same numbers 1 to 5 as the first table. Any other constant, such as LOGIN_SUCCESS, reads
    // 0 here although it reads 16 there.
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$ =
        new int[SplashRepository.Result.Type.values().length];
    // Reuses the locals captured at the start of the block, so both Result.Type tables are keyed
    // by identical constants.
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$[noNetwork.ordinal()] = 1;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$[serviceStopped.ordinal()] = 2;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$[serviceNotAvailable.ordinal()] = 3;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$[requireUpdate.ordinal()] = 4;
    $SwitchMap$app$core$feature$onboarding$inject$SplashRepository$Result$Type$[suggestUpdate.ordinal()] = 5;
  }
}
