/*
 * Callback through which a caller is told which Content was selected.
 */
package com.galraro.presentation.common

import com.galraro.data.page.model.Content

interface ContentSelectionListener {
    fun onContentSelected(content: Content)
}
