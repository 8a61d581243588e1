/*
 * Adds one PlayerView to the activity's content after layout finishes, inside the first
 * CoordinatorLayout child or else the content root. A state listener moves the sibling fab's
 * bottom margin with the player's Boolean state. Back press, pause, resume and destroy are
 * forwarded to the player once it exists.
 */
package app.lifecycle

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galraro.common.util.dpToPx
import com.galraro.common.util.findChildOrNull
import com.galraro.common.util.findViewOrNull
import com.galraro.common.util.inflate2
import com.galraro.common.util.onLayoutFinish
import com.galraro.presentation.player.view.PlayerView
import io.deedo.deedomusic.R
import org.jetbrains.anko.dimen

class PlayerLifecycle(val activity: AppCompatActivity) : LifecycleComponent {

    /**
     * The lookup is lazy, so the content view is found on first use inside onArguments rather than
     * at construction. The !! throws if the content view is missing.
     */
    private val contentRootLazy = lazy { activity.findViewOrNull(android.R.id.content)!! as ViewGroup }
    private val contentRoot by contentRootLazy
    private var playerView: PlayerView? = null

    val isPlayerExpanded get() = playerView?.isExpanded() ?: false

    // Moves the fab according to the player state.
    private var bottomMarginListener: (Boolean) -> Unit = {
        val player = playerView
        if (player != null) {
            // The fab is searched for only among the player's siblings. If none is found, nothing
            // changes.
            val fab = (player.parent as ViewGroup).findChildOrNull(R.id.fab) as FloatingActionButton?
            if (fab != null) {
                val param = fab.layoutParams as CoordinatorLayout.LayoutParams
                // For example, if dpToPx gives 32 for 16 and collapsed_player_height is 120 px,
                // the margin is 152 for true and 32 for false.
                param.bottomMargin = if (it)
                    dpToPx(activity.resources, 16) + activity.dimen(R.dimen.collapsed_player_height)
                else
                    dpToPx(activity.resources, 16)
            }
        }
    }

    override fun onArguments(arguments: Bundle) {
        contentRoot.onLayoutFinish {
            // The null check keeps a single player even if this callback runs more than once.
            if (playerView == null) {
                // The range is inclusive, so the last index equals childCount and getChildAt
                // returns null there. filterIsInstance drops that null.
                val targetRoot = (0..contentRoot.childCount)
                        .map { contentRoot.getChildAt(it) }
                        .filterIsInstance<CoordinatorLayout>()
                        .firstOrNull() ?: contentRoot
                playerView = activity.inflate2(R.layout.view_player, targetRoot, false) as PlayerView
                targetRoot.addView(playerView)
                playerView?.addStateListener(bottomMarginListener)
            }
        }
    }

    /**
     * Returns true only when a player exists and collapseIfExpanded returns true, which makes
     * LifecycleActivity skip its default back handling.
     */
    override fun handlesBackPress() = playerView?.collapseIfExpanded() ?: false

    override fun onPause() {
        playerView?.releaseDialogs()
    }

    override fun onResume() {
        playerView?.resetState()
    }

    override fun onDestroy() {
        playerView?.detachFromWindow()
        playerView?.removeStateListener(bottomMarginListener)
    }

}
