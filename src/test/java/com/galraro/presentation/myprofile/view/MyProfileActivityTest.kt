/*
 * Drives the profile screen under Robolectric. After a login, the screen must show the user's
 * display name and a pager of three pages. A picture returned from the chooser that the
 * placeholder tap opens must end up as the current user's image. The test writes a real JPEG into
 * the cache directory and feeds its file Uri back as the chooser's result. It then reads the user
 * from the app's own repository until the image name changes.
 */
package com.galraro.presentation.myprofile.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D5: my profile shows the user and its tabs; a picture picked from the gallery is uploaded as the profile picture. */
@RunWith(RobolectricTestRunner::class)
class MyProfileActivityTest {

    @Test
    fun showsTheUserAndUploadsAPickedPicture() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.textViewDisplayName)
        TestGraph.settleUntil { name.text.isNotEmpty() }
        assertEquals("Demo Listener", name.text.toString())
        assertEquals(3, activity.viewPagerAdapter.itemCount)

        val picture = File(app.cacheDir, "picked.jpg")
        // A 64 by 64 bitmap compressed at quality 90 gives a small JPEG that still decodes, which
        // is all the upload needs.
        picture.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        activity.findViewById<View>(R.id.profileImagePlaceholder).performClick()
        var chooser: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        TestGraph.settleUntil(5000) { chooser = shadowOf(activity).nextStartedActivityForResult; chooser != null }
        // The activity was built on its own, so the test hands the chooser result back itself,
        // with the picked file's Uri as the data.
        shadowOf(activity).receiveResult(chooser!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val users = app.applicationComponent.getUserRepository()
        var image: String? = null
        // Re-reads the current user on each pass until its image name contains -profile-, which is
        // the mark of the uploaded picture.
        TestGraph.settleUntil { image = ProfileScreens.await(users.getCurrentUser(true)).image; image?.contains("-profile-") == true }
        assertTrue(image!!, image!!.contains("-profile-"))
    }
}
