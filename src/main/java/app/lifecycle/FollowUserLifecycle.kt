/*
 * Forwards each lifecycle callback to the wrapped FollowUserView, after writing the user list
 * type's name and the tag into the arguments bundle for the view to read.
 */
package app.lifecycle

import android.os.Bundle
import app.feed.presenter.UserListType
import com.galraro.common.util.BundleUtils
import com.galraro.data.tag.model.Tag
import com.galraro.presentation.feed.view.FollowUserView

class FollowUserLifecycle(
        private val followUserView: FollowUserView,
        private val userListType: UserListType?,
        private val tag: Tag?
) : LifecycleComponent {

    override fun onArguments(arguments: Bundle) {
        // There is no containsKey check here, so both pairs go to putPairs even when the bundle
        // already holds these keys. userListType?.name is null when userListType is null.
        BundleUtils.putPairs(
                arguments,
                "user_list_type" to userListType?.name,
                "tag" to tag
        )
        followUserView.dispatchArguments(arguments)
    }

    override fun onPause() {
        followUserView.dispatchPause()
    }

    override fun onResume() {
        followUserView.dispatchResume()
    }

    override fun onDestroy() {
        followUserView.dispatchDestroy()
    }

}
