/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.DefaultLoadControl): the stand-in
 * player loads a source whole, so there are no buffer limits to hold.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl() {
    }
}
