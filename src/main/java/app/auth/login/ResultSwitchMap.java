/*
 * Static table mapping AccountCreationResult ordinals to case numbers, SUCCESS to 1 and
 * SUB_REQUIRED to 2, filled once at class initialization.
 */
package app.auth.login;

import app.auth.account.AccountFacade;

/** Ordinal lookup table for switches over {@link AccountFacade.AccountCreationStatus.AccountCreationResult}. */
public final class ResultSwitchMap {
  /**
   * One slot per enum constant; unlisted results stay 0 and match neither numbered case.
   */
  public static final int[] $SwitchMap$app$auth$account$AccountFacade$Result$Status =
      new int[AccountFacade.AccountCreationStatus.AccountCreationResult.values().length];

  static {
    $SwitchMap$app$auth$account$AccountFacade$Result$Status[AccountFacade.AccountCreationStatus.AccountCreationResult.SUCCESS.ordinal()] = 1;
    $SwitchMap$app$auth$account$AccountFacade$Result$Status[AccountFacade.AccountCreationStatus.AccountCreationResult.SUB_REQUIRED.ordinal()] = 2;
  }
}
