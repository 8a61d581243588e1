package com.galraro.service.music.listener

import com.google.android.exoplayer2.source.MediaSourceEventListener

/**
 * The service's listener on a track player's source loads (started, completed).
 */
interface SourceEventListener : MediaSourceEventListener
