package app.data.repository

import io.reactivex.rxjava3.core.Single as x

interface FavouriteStore {

    /**
     * Clearing and the note return nothing, while adding and isFavourited are wrapped in x.
     */
    fun addFavourite(productCode: String): x<Any>

    fun clearFavourites()

    fun isFavourited(id: Int): x<Boolean>

    fun setFavouriteNote(id: Int, productCode: String)

    // The name a caller uses for isFavourited.
    fun isFavourite(id: Int) = isFavourited(id)
}
