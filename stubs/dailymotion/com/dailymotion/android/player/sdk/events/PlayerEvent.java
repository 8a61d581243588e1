/*
 * Stand-in for the Dailymotion player SDK (com.dailymotion.android.player.sdk.events.PlayerEvent):
 * an event of the embedded player, its name and its url-encoded payload ("time=12.5").
 */
package com.dailymotion.android.player.sdk.events;

public class PlayerEvent {

    private final String name;
    private final String payload;

    public PlayerEvent(String name, String payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public String getPayload() {
        return payload;
    }
}
