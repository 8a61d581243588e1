package com.galraro.service.music.listener

import com.google.android.exoplayer2.Player

/**
 * The service's listener on its players' state changes and errors.
 */
interface PlayerEventListener : Player.EventListener
