package com.galraro.presentation.profile.view;

import app.core.ui.profile.presenter.ProfileSection;

// Ordinal lookup table used by switches over ProfileSection.
public final class ProfileSectionSwitchMap {
    /**
     * There is one slot per ProfileSection constant. Constants not assigned below stay 0, which
     * matches no case label.
     */
    public static final int[] $SwitchMap$app$core$ui$profile$presenter$ProfileSection = new int[ProfileSection.values().length];

    static {
        $SwitchMap$app$core$ui$profile$presenter$ProfileSection[ProfileSection.ACTIVITY.ordinal()] = 1;
        $SwitchMap$app$core$ui$profile$presenter$ProfileSection[ProfileSection.PLAYLISTS.ordinal()] = 2;
    }
}
