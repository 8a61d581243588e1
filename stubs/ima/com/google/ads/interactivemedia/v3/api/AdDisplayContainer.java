/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.AdDisplayContainer):
 * the container, player and companion slots an ad is shown with.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The SDK's container is an interface; here it is a class with a package-private constructor.
 */
public final class AdDisplayContainer {

    private ViewGroup adContainer;
    private VideoAdPlayer player;
    private Collection<CompanionAdSlot> companionSlots = new ArrayList<>();

    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        this.companionSlots = companionSlots;
    }

    public Collection<CompanionAdSlot> getCompanionSlots() {
        return companionSlots;
    }
}
