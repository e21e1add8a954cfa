/*
 * Gives each Robolectric test a fresh MockWebServer, whose address is published as the
 * androidnetworking.base_url system property before the test body runs and removed afterwards.
 * Helpers queue JSON replies in the status, message and result shape, take the recorded requests
 * and decode their form bodies, and drive screens by typing, clicking and pumping the main looper.
 * Replies are served in the order they were queued, so a test queues them before the action that
 * sends the requests.
 */
package com.quadador.tritech

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quadador.tritech.util.AppPreferences
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/** The app as Robolectric runs it, its backend answering through a MockWebServer. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()

    /** As Android does, the manifest's provider is created before the screens use Picasso. */
    @Before
    fun startServer() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        server.start()
        System.setProperty("androidnetworking.base_url", server.url("/").toString())
    }

    @After
    fun stopServer() {
        // The property is cleared first so that a later test never sees this server's address.
        System.clearProperty("androidnetworking.base_url")
        server.shutdown()
    }

    /**
     * Marks the stored preferences as logged in with the given token, as a successful verified
     * login does in LoginTest.
     */
    fun loggedIn(token: String = "tok") {
        AppPreferences.token = token
        AppPreferences.hasLogin = true
    }

    fun respond(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * For example, ok("[]") queues {"status":"OK","message":"Berhasil","result":[]}; result is
     * spliced in raw, so it must already be valid JSON.
     */
    fun ok(result: String, message: String = "Berhasil") =
            respond(200, """{"status":"OK","message":"$message","result":$result}""")

    /**
     * Refusals default to HTTP 400 and carry no result field.
     */
    fun refuse(message: String, code: Int = 400) = respond(code, """{"status":"ERROR","message":"$message"}""")

    /**
     * Blocks for up to ten seconds for the next request in arrival order; the !! turns a timeout
     * into a NullPointerException.
     */
    fun request(): RecordedRequest = server.takeRequest(10, TimeUnit.SECONDS)!!

    /**
     * For example, the body email=a%40b&password=p+q decodes to email a@b and password "p q",
     * because URLDecoder also turns + into a space.
     */
    fun RecordedRequest.form(): Map<String, String> = body.readUtf8().split("&").filter { it.isNotEmpty() }
            .associate { it.split("=").let { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") } }

    /** Runs the main looper until the condition holds: the answers come back from another thread. */
    fun waitFor(condition: () -> Boolean) {
        // The limit is ten seconds of wall time, checked before each pass.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Sleeping lets the network thread deliver its answer, and idle then runs whatever
            // that thread posted to the main looper.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun waitForToast(): String {
        // A toast left over from an earlier action also satisfies this, so callers reset
        // ShadowToast first, as toastOf in LoginTest does.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    fun waitForStart(activity: Activity): Intent {
        // peek leaves the intent queued, so the following call can still take it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * setup runs create, start and resume in turn; with no intent, Robolectric supplies a default
     * one.
     */
    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
            (if (intent == null) Robolectric.buildActivity(T::class.java) else Robolectric.buildActivity(T::class.java, intent))
                    .setup().get()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Lays the list out tall enough for all its rows and gives them in order. */
    fun Activity.rows(id: Int): List<View> = findViewById<RecyclerView>(id).run {
        // RecyclerView creates children only for rows that fit, so a 1080 by 5000 pixel box leaves
        // room for every row these tests create.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        (0 until childCount).map { getChildAt(it) }
    }

    fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click runs anything the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
