package app.data.repository

import i.a.b.b.x

interface FavouriteStore {

    /**
     * Adding and clearing return nothing, while isFavourite is wrapped in x.
     */
    fun addToFavourites(id: Int, name: String)

    fun clearFavourites()

    fun isFavourite(id: Int): x<Boolean>

    fun setFavouriteNote(metadata: String): x<Any>

}
