package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.galraro.application.TunedApplication
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Answers the Facebook login the screen started, as the Facebook app would, with the user's token. */
fun answerFacebook(activity: Activity, token: String) {
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(LoginManager.LOGIN_ACTIVITY_CLASS, request.intent.component!!.className)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, "fb-user"))
}

/** Runs the app until it starts the screen [screen] (other started screens are passed over), and hands that intent back. */
fun nextScreen(app: TunedApplication, screen: Class<*>): Intent? {
    var next: Intent? = null
    TestGraph.settleUntil {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.let { next = it }
        next != null
    }
    return next
}
