/*
 * Assigns collaborators straight into a MessagingService's fields: setSettings stores the
 * Analytics and setListener stores the token use case.
 */
package com.galraro.service.messaging;

import com.galraro.common.Analytics;
import com.galraro.service.messaging.token.MessagingTokenUseCase;

public final class MessagingServiceMembersInjector {

    public static void setSettings(MessagingService instance, Analytics analytics) {
        instance.analytics = analytics;
    }

    public static void setListener(MessagingService instance, MessagingTokenUseCase listener) {
        instance.messagingTokenUseCase = listener;
    }
}
