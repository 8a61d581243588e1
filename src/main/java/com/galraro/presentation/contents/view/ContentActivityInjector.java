/*
 * Static helper that assigns the given Analytics, named commonComponent, to a ContentActivity's
 * analytics field, unchecked.
 */
package com.galraro.presentation.contents.view;

import com.galraro.common.Analytics;

public final class ContentActivityInjector {
    public static void injectCommonComponent(ContentActivity instance, Analytics commonComponent) {
        instance.analytics = commonComponent;
    }
}
