/*
 * Robolectric tests that launch MainActivity against a local UpdateServer and check the title
 * screen, the theme colours, the update dialog and the install flow. Each start points the
 * manifest property at a server, resets Startup and the log, and builds the activity from the
 * launcher intent. It then idles the main looper until AppScope has no running children, so the
 * check and the dialog are finished before any assertion. The visible texts and the Install click
 * come from merged semantics nodes under a decor view. Failures are checked as the single log
 * entry under the Bukvichko tag.
 */
package com.syritia.bukvichko

import android.content.Intent
import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.*
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import com.syritia.bukvichko.ui.theme.*
import com.syritia.bukvichko.update.*
import java.io.File
import java.time.Duration
import kotlinx.coroutines.job
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import stubs.UpdateServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * 10000 bytes that repeat 0 to 255. The dialog formats this size as "10 kB".
     */
    private val apk = File.createTempFile("update", ".apk").apply { deleteOnExit(); writeBytes(ByteArray(10_000) { it.toByte() }) }
    /**
     * The version code is one above this build's, so check offers the update.
     */
    private val server = UpdateServer(apk, BuildConfig.VERSION_CODE + 1, "0.2", "New letters")

    @After
    fun stop() = server.close()

    /** Starts the app as the launcher would, in a new process as Startup sees it. */
    private fun start(manifest: String = "${server.address}/latest.json"): MainActivity {
        System.setProperty("bukvichko.update.url", manifest)
        // Startup is an object that outlives one activity. Setting its private done flag back to
        // false makes every start look to it like a fresh process.
        Startup::class.java.getDeclaredField("done").apply { isAccessible = true }.set(Startup, false)
        ShadowLog.clear()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start, resume and visible before settling.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun settle() {
        // Each round idles the main looper for 20 ms while any coroutine launched on AppScope is
        // still running. Real HTTP to the local server can take several rounds. The final idle
        // lets the last state change be composed.
        do shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)) while (AppScope.coroutineContext.job.children.any())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * Walks the view tree and collects merged semantics nodes from every Compose root. Merging
     * gives a button's node its label text.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString()

    private fun texts(view: View) = nodes(view).mapNotNull { it.text() }

    /**
     * The decor view of the latest shown dialog, or null when no dialog has been shown.
     */
    private fun offer() = ShadowDialog.getLatestDialog()?.window?.decorView

    private fun accept() {
        // single() fails unless exactly one node reads "Install". settle then waits for the
        // install coroutine.
        nodes(offer()!!).single { it.text() == "Install" }.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /**
     * Draws the view centred in the bitmap; this is how the dialog is painted over the screen
     * image.
     */
    private fun Bitmap.draw(view: View) =
        view.draw(Canvas(this).apply { translate((width - view.width) / 2f, (height - view.height) / 2f) })

    private fun screen(activity: MainActivity) = activity.window.decorView.let {
        Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { draw(it) }
    }

    @Test
    fun starts() {
        val activity = start()
        assertEquals(R.mipmap.ic_launcher, activity.applicationInfo.icon)
        assertEquals("Bukvichko", activity.applicationInfo.loadLabel(activity.packageManager))
        assertEquals(listOf("Bukvichko"), texts(activity.window.decorView))
        val screen = screen(activity)
        // Pixel (0, 200) lies outside the title text, so it shows the background colour.
        assertEquals(LightColors.background.toArgb(), screen.getPixel(0, 200))
        assertEquals(listOf("Update 0.2", "New letters\n10 kB", "Later", "Install"), texts(offer()!!))
        screen.draw(offer()!!)
        // Saves the composed screen with the dialog as a PNG under target for inspection.
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Bukvichko.colors outside and inside BukvichkoTheme, and what Material takes from it. */
    private fun theme() = mutableListOf<Any>().apply {
        // Colors are recorded once outside BukvichkoTheme and then inside it, followed by two
        // Material values the theme provides.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            add(Bukvichko.colors)
            BukvichkoTheme { addAll(listOf(Bukvichko.colors, MaterialTheme.colorScheme.onPrimaryContainer, MaterialTheme.shapes.extraLarge)) }
        }
        // Idling runs the composition, which fills the list before it is returned.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun nightMode() {
        assertEquals(listOf(LightColors, LightColors, LightColors.ink, BukvichkoShapes.xl), theme())
        RuntimeEnvironment.setQualifiers("+night")
        // In night mode only the themed values change; outside the theme Bukvichko.colors stays
        // LightColors.
        assertEquals(listOf(LightColors, DarkColors, DarkColors.foreground, BukvichkoShapes.xl), theme())
        // The +night qualifier still applies, so an activity started afterwards draws the dark
        // background.
        assertEquals(DarkColors.background.toArgb(), screen(start()).getPixel(0, 200))
    }

    @Test
    fun sameVersion() {
        // An equal versionCode shows no dialog and logs nothing, so it does not count as a
        // failure.
        UpdateServer(apk, BuildConfig.VERSION_CODE, "0.1", "").use { start("${it.address}/latest.json") }
        assertNull(offer())
        assertEquals(listOf<Any>(), ShadowLog.getLogsForTag("Bukvichko"))
    }

    private fun assertFailureLogged() =
        assertTrue(ShadowLog.getLogsForTag("Bukvichko").single().throwable is UpdateException)

    @Test
    fun failedChecks() {
        // The manifest has no url, so getString throws JSONException.
        val noUrl = File.createTempFile("manifest", ".json").apply { deleteOnExit(); writeText("""{"versionCode": 9999999, "versionName": "9"}""") }
        UpdateServer(noUrl, 1, "", "").use {
            // A 404, a body that is not JSON (the apk bytes), and a manifest without url. Each
            // must leave no dialog and log exactly one UpdateException.
            for (manifest in listOf("${server.address}/missing.json", "${server.address}/${apk.name}", "${it.address}/${noUrl.name}")) {
                start(manifest)
                assertNull(offer())
                assertFailureLogged()
            }
        }
    }

    @Test
    fun install() {
        val activity = start()
        accept()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // Exact equality means no flag other than the read grant is set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
        // Reading through the content resolver shows that the FileProvider URI resolves to the
        // served bytes.
        assertArrayEquals(apk.readBytes(), activity.contentResolver.openInputStream(intent.data!!)!!.readBytes())
    }

    @Test
    fun mismatchedDownload() {
        val served = apk.readBytes()
        // Another size, then the same size with another sha256.
        for (changed in listOf(served + 1, served.copyOf().also { it[0]++ })) {
            val activity = start()
            // The manifest was built from the original bytes when the server started, but the file
            // is read again for each download, so the download now differs from the manifest.
            apk.writeBytes(changed)
            accept()
            assertNull(shadowOf(activity).nextStartedActivity)
            // The checks fail before writeBytes, so no file is left behind.
            assertFalse(File(activity.filesDir, "updates/update.apk").exists())
            assertFailureLogged()
        }
    }
}
