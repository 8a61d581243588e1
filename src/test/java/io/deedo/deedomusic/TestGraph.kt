package io.deedo.deedomusic

import android.app.Activity
import android.os.Looper
import app.auth.login.LoginPresenter
import app.di.factory.ProviderFactory2
import app.di.factory.UseCaseModule
import backend.BackendServer
import com.galraro.application.TunedApplication
import com.galraro.presentation.tplogin.view.EmailLoginActivity
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the presenter tests: the app with the backend stand-in at its seed state, presenters
 * as the app's graph injects them into their screens, a View/Router that records its calls, and
 * the login and subscription steps that several rules rest on.
 */
object TestGraph {

    fun start(): TunedApplication {
        val app = RuntimeEnvironment.getApplication() as TunedApplication
        TestDevice.prepare(app)
        BackendServer.reset()
        return app
    }

    /** Injects a screen (not started) through the app's instance component and hands back what it got. */
    fun <A : Activity, T> injected(screen: Class<A>, presenter: (A) -> T): T {
        val activity = Robolectric.buildActivity(screen).get()
        val component = (RuntimeEnvironment.getApplication() as TunedApplication).buildInstanceComponent()
        component.javaClass.getMethod("inject", screen).invoke(component, activity)
        return presenter(activity)
    }

    /** A View and Router that records each call as "name(arg, ...)" and hands it to [seen]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> recorder(calls: MutableList<String>, vararg interfaces: Class<*>, seen: (String, Array<Any?>) -> Unit = { _, _ -> }): T =
        Proxy.newProxyInstance(javaClass.classLoader, interfaces) { proxy, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "recorder"
                }
                else -> {
                    seen(method.name, args ?: emptyArray())
                    synchronized(calls) { calls += method.name + "(" + (args ?: emptyArray()).joinToString() + ")" }
                    if (method.returnType == java.lang.Boolean.TYPE) false else null
                }
            }
        } as T

    /** Runs the main looper while the backend and background threads work, until [done] (at most [ms]: a loaded machine is slow). */
    fun settleUntil(ms: Int = 60000, done: () -> Boolean) {
        for (i in 0 until ms / 25) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /** Logs in on the e-mail login screen's presenter; returns its View/Router calls. */
    fun logIn(email: String, password: String): List<String> {
        val calls = mutableListOf<String>()
        val presenter = injected(EmailLoginActivity::class.java) { it.presenter }
        val screen: Any = recorder(calls, LoginPresenter.LoginView::class.java, LoginPresenter.LoginRouter::class.java)
        presenter.attach(screen as LoginPresenter.LoginView, screen as LoginPresenter.LoginRouter)
        presenter.submitLogin(email, password)
        settleUntil { synchronized(calls) { calls.any { it != "showLoginLoading()" } } }
        return calls
    }

    /**
     * The logged-in user buys the package's cost through the app's purchase use case, and the
     * operator (the backend stand-in, from test code) charges it.
     */
    fun subscribe(userLogin: String, costId: Int) {
        val c = (RuntimeEnvironment.getApplication() as TunedApplication).applicationComponent
        var done: Any? = null
        ProviderFactory2.provideInstance(UseCaseModule(), c.getUserRepository(), c.getDeviceRepository(), c.getPackagesRepository())
            .validatePurchase("premium", costId, false)
            .subscribeOn(Schedulers.io())
            .subscribe({ done = it }, { done = it })
        settleUntil { done != null }
        check(done !is Throwable) { "purchase failed: $done" }
        BackendServer.completeTransaction(BackendServer.lastTransactionId(BackendServer.userIdByLogin(userLogin)), true)
    }
}
