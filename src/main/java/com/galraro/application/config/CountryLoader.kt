/*
 * Produces the list of countries offered for the region an AppConfig reports. A single when picks
 * the source: fixed in-code lists for the Pacific Islands, France and alternate Thailand regions,
 * a Gson parse of the raw countries resource for Suriname, and an empty list for any other region.
 * The Suriname path then moves Suriname to the front of the result.
 */
package com.galraro.application.config

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import io.deedo.deedomusic.R

/** Builds the list of selectable countries for the given configuration. */
object CountryLoader {
    /**
     * Gson fills countryName from the JSON key name and prefix from dial_code. msisdnLength stays
     * null unless a list is given, which only Senegal's in-code entry does.
     */
    data class Country(
            val code: String,
            @SerializedName("name") val countryName: String,
            @SerializedName("dial_code") val prefix: String,
            val msisdnLength: List<Int>? = null
    )

    fun loadCountries(context: Context, configuration: AppConfig): MutableList<Country> {
        val countries: MutableList<Country> =
                when {
                    // Branches are tried in order, so a configuration that matches several region
                    // checks gets the first matching list.
                    configuration.isPacificIslandsRegion() ->
                            mutableListOf(
                                    Country("SOLOMON_ISLANDS", "Solomon Islands", "+677"),
                                    Country("TIMOR_LESTE", "Timor-Leste", "+670"),
                                    Country("SAMOA", "Samoa", "+685"),
                                    Country("AMERICAN_SOMOA", "American Somoa", "+1"),
                                    Country("COOK_ISLANDS", "Cook Islands", "+682"),
                                    Country("PAPUA_NEW_GUINEA", "Papua New Guinea", "+675"),
                                    Country("FIJI", "Fiji", "+679"),
                                    Country("TONGA", "Tonga", "+676")
                            )
                    configuration.isFranceRegion() ->
                            mutableListOf(
                                    Country("FRANCE", "France", "+33"),
                                    Country("UNITED_KINGDOM", "United Kingdom", "+44"),
                                    Country("SENEGAL", "Senegal", "+221", listOf(9)),
                                    Country("MALI", "Mali", "+223"),
                                    Country("COTE_DIVOIRE", "Côte d'Ivoire", "+225"),
                                    Country("GABON", "Gabon", "+241"),
                                    Country("CAMEROON", "Cameroon", "+237"),
                                    Country("NIGERIA", "Nigeria", "+234")
                            )
                    configuration.isThailandAltRegion() -> {
                        mutableListOf(Country("THAILAND", "Thailand", "+66"))
                    }
                    // Reads the whole raw resource as text, and use closes the reader even if
                    // reading throws.
                    configuration.isSurinameRegion() -> {
                        val json =
                                context.resources
                                        .openRawResource(R.raw.countries)
                                        .bufferedReader()
                                        .use { it.readText() }
                        // The TypeToken subclass keeps the List<Country> element type, which a
                        // plain List class literal would lose to erasure.
                        val listType = CountryListType().type
                        val loaded: List<Country> = Gson().fromJson(json, listType)
                        loaded.toMutableList()
                    }
                    else -> mutableListOf()
                }

        // Move Suriname to the top of the list
        if (configuration.isSurinameRegion()) {
            // The match is on display name, not code, and only the first match moves. With no
            // match, the order stays as loaded.
            val idx = countries.indexOfFirst { it.countryName == "Suriname" }
            if (idx >= 0) {
                // Removing and then inserting at 0 shifts the earlier entries down by one. For
                // example, Suriname at index 5 moves to 0, and entries 0..4 become 1..5.
                val tmp = countries[idx]
                countries.removeAt(idx)
                countries.add(0, tmp)
            }
        }

        return countries
    }
}
