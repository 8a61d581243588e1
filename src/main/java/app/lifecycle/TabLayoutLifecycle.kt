/*
 * Ties the adapter's page views to tab selection. Activity pause and destroy reach every page
 * view, while resume reaches only the selected tab's page, so unselected pages stay paused. The
 * selection listener is attached in init, when the instance is built.
 */
package app.lifecycle

import com.google.android.material.tabs.TabLayout
import com.galraro.presentation.common.ViewPagerAdapter

class TabLayoutLifecycle(
        val viewPagerAdapter: ViewPagerAdapter,
        private val tabLayout: TabLayout
) : LifecycleComponent {

    init {
        // onTabSelected() resumes and onTabUnselected() pauses the page at the tab's position.
        // onTabReselected() does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPagerAdapter.getViewAt(tab.position)?.dispatchResume()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                viewPagerAdapter.getViewAt(tab.position)?.dispatchPause()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun onPause() {
        viewPagerAdapter.getViews().forEach { it.dispatchPause() }
    }

    override fun onResume() {
        // If no tab is selected, selectedTabPosition is -1 and is passed to getViewAt unchanged. A
        // null result skips the resume.
        viewPagerAdapter.getViewAt(tabLayout.selectedTabPosition)?.dispatchResume()
    }

    override fun onDestroy() {
        viewPagerAdapter.getViews().forEach { it.dispatchDestroy() }
    }

}
