/*
 * Carries the generic List<Page> type so Gson can deserialize cached page lists.
 */
package com.galraro.data.page

import com.google.gson.reflect.TypeToken
import com.galraro.data.page.model.Page

class PageListType : TypeToken<List<Page>>()
