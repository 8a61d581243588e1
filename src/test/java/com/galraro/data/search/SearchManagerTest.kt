package com.galraro.data.search

import com.galraro.data.search.model.SongSearchResult
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search screen's one-type search through the SearchManager of the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchManagerTest {

    @Test
    fun aSearchByTypeWithPaging() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val search = app.applicationComponent.getSearchService()

        fun songs(offset: Int, count: Int) = search.searchSongs("Kemi Sunday", offset, count).blockingGet().map { (it as SongSearchResult).id }

        val all = songs(1, 50)
        assertTrue(all.size > 4)
        assertTrue(all.containsAll(listOf(4001, 4005)))
        assertTrue(all.none { it in 4901..4903 })   // songs only, no videos
        // SearchCategoryPresenter pages by 1-based offsets: 1, 1 + size, ...
        val pages = (1..all.size step 4).map { songs(it, 4) }
        assertTrue(pages.all { it.size <= 4 })
        assertEquals(all, pages.flatten())
    }
}
