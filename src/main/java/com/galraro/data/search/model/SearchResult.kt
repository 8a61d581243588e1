package com.galraro.data.search.model

/**
 * Marks one hit of a search: a station, artist, album, song, playlist, profile ... result.
 */
interface SearchResult
