/*
 * Runs a first-launch tour as a full-screen pager of TourView pages, one per tour image key, with
 * a skip button and a page indicator. onCreate lays the content out under the system bars, injects
 * its dependencies, and then builds one ViewPagerAdapter.Page per key. Each page gets a Bundle
 * holding its image URL and whether it is the final page. A page-change callback hides the skip
 * button on the final page, and the tab mediator and a TabLayoutLifecycle share the same adapter.
 * Leaving through finish() reports the end of the tour to analytics.
 */
package com.galraro.presentation.tour.view

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import app.lifecycle.LifecycleActivity
import app.lifecycle.TabLayoutLifecycle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.viewShowWith
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.common.ViewPagerAdapter
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class FirstLaunchTourActivity : LifecycleActivity() {
    /**
     * These fields are filled by the inject call in onCreate and must not be read before it.
     */
    lateinit var translations : TranslationLookup
    lateinit var appImages : AppImageCache
    lateinit var analytics : Analytics
    lateinit var config : AppConfig

    override fun finish() {
        // This analytics call runs on any exit that goes through finish(), not only the skip
        // button.
        analytics.onTourFinished()
        super.finish()
    }

    class TourTabConfigurator(private val pagerAdapter: ViewPagerAdapter) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // Tab text comes from the adapter; each page here is built with an empty string as its
            // first argument.
            tab.setText(pagerAdapter.getPageTitle(position))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_launch_tour)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the content draws behind the bars, so the margins below are adjusted by
            // hand.
            window.setDecorFitsSystemWindows(false)

            //Update bottom margin to fit navigation bar height
            val indicator = findViewById<IndefinitePagerIndicator>(R.id.pagerIndicator)
            with(indicator.layoutParams as ViewGroup.MarginLayoutParams) {
                // The margin uses += so the navigation bar height is added to whatever bottom
                // margin the layout already sets.
                bottomMargin += getNavigationBarHeight(this@FirstLaunchTourActivity)
            }
        }
        else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val appComponent = applicationContext as TunedApplication
        // This must come before the translations, config and appImages reads below.
        appComponent.buildInstanceComponent().inject(this)

        //Update top margins for status bar
        val btnSkip = findViewById<Button>(R.id.btnSkip)
        with (btnSkip.layoutParams as ViewGroup.MarginLayoutParams) {
            // Unlike the bottom margin, this replaces the layout value with the status bar height.
            topMargin = getStatusBarHeight(this@FirstLaunchTourActivity)
        }

        //Update title
        translations.translate(this, "tour_skip")?.let { skipButtonTitle ->
            btnSkip.text = skipButtonTitle
        }

        //View pager
        val viewPagerAdapter = ViewPagerAdapter(this)
        val tabItems = mutableListOf<ViewPagerAdapter.Page>()
        val tourImages = mutableListOf("tour_1", "tour_2", "tour_3", "tour_4")
        if (config.hideLastTourPage())
            // With the last key removed there are three pages, so "is_end" falls on index 2
            // instead of 3.
            tourImages.remove("tour_4")

        tourImages.forEachIndexed { index, tabName ->
            val tourItem = ViewPagerAdapter.Page("", TourView::class, Bundle().apply {
                putBoolean("is_end", index == tourImages.lastIndex)
                // The localised image URL is looked up per key, for example "tour_2", and the page
                // reads it later from its Bundle.
                putString("image_url", appImages.getLocalisedString(this@FirstLaunchTourActivity, tabName))
            })
            tabItems.add(tourItem)
        }

        viewPagerAdapter.pages = tabItems

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        // Four pages give a limit of 3, so every page besides the current one stays built.
        viewPager.offscreenPageLimit = tourImages.size - 1
        viewPager.adapter = viewPagerAdapter
        findViewById<IndefinitePagerIndicator>(R.id.pagerIndicator).attachToViewPager2(viewPager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                //Show skip button if we're not at the last item
                val skipButton = findViewById<Button>(R.id.btnSkip)
                // tabItems has one entry per image key, so its last index matches the page flagged
                // "is_end".
                val currentPageLast = position == tabItems.lastIndex

                //Update skip button visibility
                viewShowWith(skipButton, !currentPageLast)
            }
        })

        TabLayoutMediator(findViewById(R.id.tabs), viewPager, TourTabConfigurator(viewPagerAdapter)).attach()

        //Skip the tour
        findViewById<Button>(R.id.btnSkip).onClick {
            androidx.core.app.ActivityCompat.finishAfterTransition(this@FirstLaunchTourActivity)
        }

        components.add(TabLayoutLifecycle(viewPagerAdapter, findViewById(R.id.tabs)))
    }
}
