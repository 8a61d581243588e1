/*
 * Static table mapping LoginOutcome ordinals to case numbers: SUCCESS gives 1 and SUB_REQUIRED
 * gives 2.
 */
package app.auth.login;

import app.auth.account.LoginFacade;

/** Ordinal lookup table for switches over {@link LoginFacade.LoginStatus.LoginOutcome}. */
public final class FlowResultSwitchMap {
  /**
   * The length follows the enum's constant count; any other outcome stays 0 and matches neither
   * case.
   */
  public static final int[] $SwitchMap$app$auth$account$LoginFacade$Result$Status =
      new int[LoginFacade.LoginStatus.LoginOutcome.values().length];

  static {
    $SwitchMap$app$auth$account$LoginFacade$Result$Status[LoginFacade.LoginStatus.LoginOutcome.SUCCESS.ordinal()] = 1;
    $SwitchMap$app$auth$account$LoginFacade$Result$Status[LoginFacade.LoginStatus.LoginOutcome.SUB_REQUIRED.ordinal()] = 2;
  }
}
