package app.data.repository

import io.reactivex.rxjava3.core.Single

interface FavouriteStore {

    /**
     * Clearing and the note return nothing, while adding and isFavourited are wrapped in a Single.
     */
    fun addFavourite(productCode: String): Single<Any>

    fun clearFavourites()

    fun isFavourited(id: Int): Single<Boolean>

    fun setFavouriteNote(id: Int, productCode: String)

    // The name a caller uses for isFavourited.
    fun isFavourite(id: Int) = isFavourited(id)
}
