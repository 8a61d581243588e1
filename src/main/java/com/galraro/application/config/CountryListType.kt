/*
 * Supplies the List of CountryLoader.Country type to Gson, since type erasure would otherwise drop
 * the element type.
 */
package com.galraro.application.config

import com.google.gson.reflect.TypeToken

class CountryListType : TypeToken<List<CountryLoader.Country>>()
