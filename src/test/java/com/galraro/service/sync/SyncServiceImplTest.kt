package com.galraro.service.sync

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** I1: a track is downloaded from its options sheet, stored encrypted, and logged with the backend. */
@RunWith(RobolectricTestRunner::class)
class SyncServiceImplTest {

    @Test
    fun aTrackIsDownloadedFromItsOptionsSheet() {
        DownloadSteps.subscriber()
        // "Gare du Nord", the first track of Lumière du Nord
        DownloadSteps.downloadFirstTrack(DownloadSteps.albumPage(204))
        DownloadSteps.assertDownloaded(listOf(4012))
    }
}
