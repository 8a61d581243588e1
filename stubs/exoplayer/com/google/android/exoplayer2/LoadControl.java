/*
 * Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.LoadControl).
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
