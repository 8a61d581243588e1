/*
 * Builds a content page for the current user by first loading that user, then the page for the
 * given key, and rewriting the page's items in place before emitting the same page object. Each
 * item's route gets the user's id and circle filled in, and banner ads are hidden for premium
 * users. Package-gated images are shown only when the user's active subscription matches. Every
 * item that ends up UNSUPPORTED or typeless is hidden together with the spacing, separators and
 * heading just before it, so no orphan heading is left behind.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.PageRepository
import app.data.repository.UserRepository
import app.explore.facade.ContentSource
import com.galraro.application.config.AppConfig
import com.galraro.data.page.model.Content
import io.reactivex.rxjava3.core.Single
import java.util.Date

class ContentGateway(
    val pages: PageRepository,
    private val users: UserRepository,
    val authenticationTokens: AuthRepository,
    config: AppConfig
) : ContentSource {

    /**
     * The user lookup must finish before the page is fetched, because every rewrite below needs
     * the user's id, circle and subscriptions.
     */
    override fun loadContent(key: String): Single<Content> {
        return users.getCurrentUser(false)
            .flatMap { user ->
                pages.getContentPage(key).map { page ->
                    for ((i, item) in page.items.withIndex()) {
                        // The options map is changed in place through a cast. For example, circle
                        // "north-east" turns "NGO_[Circle]" into "NGO_north_east", matched
                        // ignoring case, and a null circle leaves just "NGO_".
                        item.options?.let {
                            // fill in the user's id and circle in the route
                            if (it.containsKey("Route")) {
                                (it as MutableMap<String, String>)["Route"] = it["Route"]!!
                                    .replace("[user_id]", "${user.userId}")
                                    .replace("NGO_[Circle]", "NGO_${user.circle?.replace("-", "_") ?: ""}", true)
                            }
                        }

                        // Premium users don't need Ads unless display always
                        if (user.premiumSubscription != null && item.type == Content.Item.Type.BANNER_AD) {
                            // Only an option that parses as "true", in any case, keeps the ad
                            // visible; a missing or other value hides it.
                            if (item.options?.get("DisplayAlways")?.toBoolean() != true)
                                item.type = Content.Item.Type.UNSUPPORTED
                        }

                        // show/hide content depending on packageCost
                        if (item.type == Content.Item.Type.IMAGE_BY_SUB_PACKAGE) {
                            val costIds = item.options?.get("PackageCostId")
                            val displayAndroid = item.options?.get("DisplayAndroid")?.toBoolean()
                            // The first subscription that is still running or set to auto-renew
                            // counts as active, and the rest are ignored.
                            val activeSubscription =
                                user.subscriptions.firstOrNull { it.endDate.after(Date()) || it.isAutoRenew }
                            // An empty PackageCostId list matches only users with no active
                            // subscription. Otherwise the subscription's packageCostId, or the
                            // token's costId when that is null, must equal one of the
                            // comma-separated ids; for example "12, 34" with id 34 matches after
                            // trimming.
                            val hasMatchingPackageCost =
                                if (activeSubscription == null && costIds != null && costIds.isEmpty()) true
                                else if (activeSubscription != null && costIds != null)
                                    costIds.split(",").any {
                                        it.trim() == (activeSubscription.packageCostId
                                            ?: authenticationTokens.getToken()?.costId).toString()
                                    }
                                else false
                            // The image needs both DisplayAndroid set to true and a matching
                            // package, so a missing DisplayAndroid hides it.
                            if (displayAndroid != true || !hasMatchingPackageCost)
                                item.type = Content.Item.Type.UNSUPPORTED
                        }

                        // Example: for [Text, Heading, Spacing, Ad] with the Ad at index 3 hidden,
                        // the walk skips the Spacing to the Heading at 1, then steps back once
                        // more to the Text at 0, so items 1 to 3 are hidden. If nothing precedes
                        // the item, hideAfter is -1 and everything from index 0 is hidden.
                        if (item.type == null || item.type == Content.Item.Type.UNSUPPORTED) {
                            var hideAfter = findPrecedingItem(i, page.items) ?: -1
                            if (hideAfter >= 0 && page.items[hideAfter].type == Content.Item.Type.HEADING)
                                hideAfter = findPrecedingItem(hideAfter, page.items) ?: -1
                            for (j in (hideAfter + 1)..i)
                                page.items[j].type = Content.Item.Type.UNSUPPORTED
                        }
                    }
                    page
                }
            }
    }

    /**
     * Returns the index of the nearest item before startIndex that is neither SPACING nor
     * SEPARATOR, or null when only those types, or nothing, come before it.
     */
    private fun findPrecedingItem(startIndex: Int, items: List<Content.Item>): Int? {
        // skip back over SPACING and SEPARATOR items
        var k = startIndex - 1
        while (k >= 0 && (items[k].type == Content.Item.Type.SPACING || items[k].type == Content.Item.Type.SEPARATOR))
            k--
        if (k >= 0) {
            return k
        } else
            return null
    }

}
