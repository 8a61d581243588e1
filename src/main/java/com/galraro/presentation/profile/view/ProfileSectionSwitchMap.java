package com.galraro.presentation.profile.view;

import app.di.usecase.ProfileTab;

// Ordinal lookup table used by switches over ProfileTab.
public final class ProfileSectionSwitchMap {
    /**
     * There is one slot per ProfileTab constant. Constants not assigned below stay 0, which
     * matches no case label.
     */
    public static final int[] $SwitchMap$app$core$ui$profile$presenter$ProfileSection = new int[ProfileTab.values().length];

    static {
        $SwitchMap$app$core$ui$profile$presenter$ProfileSection[ProfileTab.ACTIVITY.ordinal()] = 1;
        $SwitchMap$app$core$ui$profile$presenter$ProfileSection[ProfileTab.PLAYLISTS.ordinal()] = 2;
    }
}
