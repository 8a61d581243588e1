/*
 * Forwards arguments, pause, resume and destroy to the RewardView's dispatch methods, passing the
 * bundle on unchanged; back presses are never claimed, since handlesBackPress keeps its false
 * default.
 */
package app.lifecycle

import android.os.Bundle
import com.galraro.presentation.reward.view.RewardView

class RewardLifecycle(
        private val rewardView: RewardView
) : LifecycleComponent {

    override fun onArguments(arguments: Bundle) {
        rewardView.dispatchArguments(arguments)
    }

    override fun onPause() {
        rewardView.dispatchPause()
    }

    override fun onResume() {
        rewardView.dispatchResume()
    }

    override fun onDestroy() {
        rewardView.dispatchDestroy()
    }

}
