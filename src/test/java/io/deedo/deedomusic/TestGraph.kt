package io.deedo.deedomusic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.browse
import android.os.Looper
import app.auth.login.LoginPresenter
import app.di.factory.PurchaseRepositoryFactory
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
     * The logged-in user buys the package's cost through the app's purchase use case (consenting
     * first on the operator's page where the packages ask for it, and typing the payment code that
     * operator billing sends by SMS), and the operator (the backend stand-in, from test code)
     * charges it.
     */
    fun subscribe(userLogin: String, costId: Int) {
        val c = (RuntimeEnvironment.getApplication() as TunedApplication).applicationComponent
        if (c.getPackagesRepository().getSettings().blockingGet().useWebviewConsent) acceptConsent(c.getPackagesRepository().getConsentGateway(costId).blockingGet().consentUrl)
        val purchases = PurchaseRepositoryFactory.provideInstance(UseCaseModule(), c.getUserRepository(), c.getDeviceRepository(), c.getPackagesRepository())
        var done: Any? = null
        purchases.validatePurchase("premium", costId, false)
            .subscribeOn(Schedulers.io())
            .subscribe({ done = it }, { done = it })
        settleUntil { done != null }
        check(done !is Throwable) { "purchase failed: $done" }
        val transaction = BackendServer.lastTransactionId(BackendServer.userIdByLogin(userLogin))
        if (BackendServer.transactionStatus(transaction) == "OTP_SENT") {
            val code = Regex("payment code is (\\d+)").find(BackendServer.log().last { "payment code is" in it })!!.groupValues[1]
            done = null
            purchases.fetchPurchaseCost("premium", costId, false, code).subscribeOn(Schedulers.io()).subscribe({ done = it }, { done = it })
            settleUntil { done != null }
            check(done !is Throwable) { "payment code refused: $done" }
        }
        BackendServer.completeTransaction(transaction, true)
    }

    /** Accepts on the operator's consent page at [url] as the user would; hands back where the gateway then redirects. */
    fun acceptConsent(url: String): String {
        val http = okhttp3.OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        val accept = Regex("id=\"accept\" href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        return http.newCall(okhttp3.Request.Builder().url(accept).build()).execute().use { it.header("Location")!! }
    }

    /** Lets app time pass (timers, animations, 100 ms a step) while the backend works, until the app starts an activity; hands back its intent. */
    fun nextStarted(ms: Int = 60000): android.content.Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0 until ms / 25) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    /** Routes an app link through the app's deep-link router (ContextExtensionsKt.browse) from a screen; hands back the intent it started. */
    fun route(path: String): Intent {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        check(from.browse(Uri.parse(path), withTransition = false)) { "no route for $path" }
        return shadowOf(from).nextStartedActivity
    }

    /** The visible texts under [view], lists laid out as on a phone screen. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RecyclerView -> { layOut(view); (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Waits until the app has nothing more on its way (its io work done, the answers handed to the
     * main thread and run), as a user taps a screen that has settled. A row's click (Anko's onClick)
     * runs as a task of its own and reads the row's adapter position then; a list set again before
     * it runs leaves the row without one, and on this host no layout comes in between. So the lists
     * under [root] are then laid out, and rows are looked up and tapped after it: the click's task
     * runs before what the app hands on later.
     */
    fun quiet(root: View) {
        var calm = 0
        settleUntil { calm = if (ServiceTeardown.ioWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle) calm + 1 else 0; calm >= 4 }
        texts(root)
    }

    /** Taps the list's item at [position] as the user would, once the app has settled. */
    fun tap(list: RecyclerView, position: Int) {
        quiet(list)
        layOut(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The next screen [screen] starts (waits while its presenter works). */
    fun nextScreen(screen: Activity): Intent {
        var next: Intent? = null
        settleUntil { next = shadowOf(screen).nextStartedActivity; next != null }
        return next!!
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /** Taps the view (or the nearest parent that takes taps) that shows [text] inside [root], once the app has settled. */
    fun tap(root: View, text: String) {
        quiet(root)
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v: View? = find(root) ?: error("no \"$text\" in ${texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** The app's player and download services, bound as Android binds them when a screen asks (Robolectric hands a null binder otherwise); hands back the download service. */
    fun bindServices(): com.galraro.service.sync.SyncServiceImpl {
        val app = RuntimeEnvironment.getApplication()
        val sync = Robolectric.buildService(com.galraro.service.sync.SyncServiceImpl::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, sync.javaClass), android.content.ComponentName(app, sync.javaClass), sync.onBind(Intent()))
        val player = Robolectric.buildService(com.galraro.service.music.MusicPlayerServiceImpl::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, player.javaClass), android.content.ComponentName(app, player.javaClass), player.onBind(Intent()))
        return sync
    }
}
