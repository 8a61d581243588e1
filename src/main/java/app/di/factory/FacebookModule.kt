/*
 * Supplies Facebook login objects: a new callback manager on each call and the shared login
 * manager.
 */
package app.di.factory

import com.facebook.CallbackManager
import com.facebook.login.LoginManager

class FacebookModule {

    fun provideCallbackManager(): CallbackManager = CallbackManager.Factory.create()

    fun provideLoginManager(): LoginManager = LoginManager.getInstance()

}
