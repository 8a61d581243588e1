package app.lifecycle2

import com.google.android.material.tabs.TabLayout
import com.galraro.presentation.common.ViewPagerAdapter

class TabLayoutLifecycle(
        val viewPagerAdapter: ViewPagerAdapter,
        private val tabLayout: TabLayout
) : LifecycleComponent {

    init {
        // a() resumes and b() pauses the page at the tab's g() position. c() does nothing.
        tabLayout.d(object : TabLayout.d {
            override fun a(tab: TabLayout.g) {
                viewPagerAdapter.getPage(tab.g())?.dispatchResume()
            }

            override fun b(tab: TabLayout.g) {
                viewPagerAdapter.getPage(tab.g())?.dispatchPause()
            }

            override fun c(tab: TabLayout.g) {
            }
        })
    }

    /**
     * Pause reaches every page, but resume reaches only the selected one.
     */
    override fun onPause() {
        viewPagerAdapter.pages.forEach { it.dispatchPause() }
    }

    override fun onResume() {
        viewPagerAdapter.getPage(tabLayout.selectedTabPosition)?.dispatchResume()
    }

    override fun onDestroy() {
        viewPagerAdapter.pages.forEach { it.dispatchDestroy() }
    }

}
