/*
 * Sets two fields on a RecentActivity by direct assignment; the analytics object lands in the
 * field named sessionHelper rather than in one named analytics.
 */
package com.galraro.presentation.main.view;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class RecentActivityInjector {
  public static void injectAnalytics(
      final RecentActivity instance,
      final Analytics analytics) {
    instance.sessionHelper = analytics;
  }

  public static void injectAppConfig(
      final RecentActivity instance,
      final AppConfig config) {
    instance.config = config;
  }
}
