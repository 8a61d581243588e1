/*
 * Scroll-change listener for NestedScrollView whose callback ignores every scroll change.
 */
package com.galraro.presentation.main.view

import androidx.core.widget.NestedScrollView

object NoOpScrollListener : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {}

}
