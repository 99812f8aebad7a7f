/*
 * Drives BlocklistViewModel against a stub HTTP server that serves JSON files written into a
 * temporary folder. It checks the stored configs, the status texts and which names the repository
 * blocks. Each model action returns a Job, and the test pumps the main looper until that Job
 * completes before asserting. Deleting a served file makes the next fetch fail with HTTP 404.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BlocklistViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private val files: File by lazy { folder.newFolder("lists") }
    /**
     * Lazy, so the folder and server are created inside a test, after the rule has set up the
     * temporary root.
     */
    private val server: StubServer by lazy { StubServer(emptyMap(), files) }
    private val model = BlocklistViewModel(BlocklistRepository(context))
    private val repository = model.repository

    @After
    fun stop() = server.close()

    /**
     * Writes the body under path and returns the URL the stub serves it at. Writing the same path
     * again changes what the next fetch returns.
     */
    private fun serve(path: String, json: String): String {
        File(files, path).writeText(json)
        return server.url("/$path")
    }

    /**
     * Pumps the main looper until the job completes, so any work the job posts there runs first.
     */
    private fun Job.await() = runMainLooperUntil { isCompleted }

    /**
     * single throws unless exactly one config has this id, so each URL must be added once.
     */
    private fun config(url: String) = runBlocking { repository.configs.first().single { it.id == url } }

    /**
     * One domain, one TLD and one URL pattern. The later tests use this list for blocking,
     * refreshing and imports.
     */
    private val ads by lazy { serve("ads.json", """{"domains": ["ads.example.com"], "tlds": ["zip"], "urls": ["example.com/path/*"]}""") }

    @Test
    fun addListsDownloadsAndBlocks() {
        model.add("Ads", ads).await()
        assertEquals("Ads", config(ads).name)
        assertEquals("ok", config(ads).status)
        assertTrue(repository.isBlocked("ads.example.com"))
    }

    @Test
    fun refreshOneReportsItsOutcome() {
        model.add("Ads", ads).await()
        model.refresh(ads).await()
        assertEquals(BlocklistUiState(false, null, "Blocklist refreshed"), model.uiState.value)

        // The bundle imports the ads list and a path with no file behind it. Only the first import
        // succeeds, which gives importedCount 1 and the skipped-imports message.
        val bundle = serve("bundle.json", """{"domains": [], "imports": ["$ads", "${server.url("/gone.json")}"]}""")
        model.add("Bundle", bundle).await()
        model.refresh(bundle).await()
        assertEquals(BlocklistUiState(false, null, "Blocklist refreshed—some imports were skipped"), model.uiState.value)
        assertEquals(1, config(bundle).metadata!!.importedCount)

        File(files, "ads.json").delete()
        model.refresh(ads).await()
        // A failed refresh puts the HTTP status in the error field and leaves the status message
        // null. The config's status becomes "error".
        assertEquals(BlocklistUiState(false, "Failed: HTTP 404", null), model.uiState.value)
        assertEquals("error", config(ads).status)
    }

    @Test
    fun refreshAllCountsEnabledBlocklistsAndReportsProgress() {
        model.refreshAll().await()
        // With no lists at all, the result is a status message, not an error.
        assertEquals("No blocklists to refresh", model.uiState.value.statusMessage)

        val other = serve("other.json", """{"tlds": ["mov"]}""")
        val off = serve("off.json", """{"domains": ["off.example"]}""")
        // Each URL doubles as its list's name.
        listOf(ads, other, off).forEach { model.add(it, it).await() }
        // Toggling off the third list leaves two enabled, so the total counted below is 2, not 3.
        model.toggle(off).await()
        val progress = mutableListOf<SyncOperation.Progress>()
        // UNDISPATCHED starts collecting at once, before refreshAll runs, so the first Progress
        // event is not missed. toList ends only when the job is cancelled.
        val collecting = GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) { repository.events.flow.toList(progress) }
        model.refreshAll().await()
        collecting.cancel()
        assertEquals(BlocklistUiState(false, null, "2 blocklist(s) refreshed"), model.uiState.value)
        // Progress counts 0, 1 and 2 of 2: one event before any list is refreshed and one after
        // each list.
        assertEquals(listOf(0, 1, 2).map { SyncOperation.Progress(it, 2) }, progress)

        File(files, "other.json").delete()
        File(files, "off.json").delete()
        model.refreshAll().await()
        // Both files are gone, but off.json belongs to the disabled list and is not refreshed, so
        // only one failure is counted.
        assertEquals(BlocklistUiState(false, "1 blocklist(s) failed to refresh", null), model.uiState.value)
    }

    @Test
    fun toggledOffStopsBlockingAndOnAgainBlocks() {
        model.add("Ads", ads).await()
        model.toggle(ads).await()
        assertFalse(config(ads).enabled)
        assertFalse(repository.isBlocked("ads.example.com"))
        model.toggle(ads).await()
        assertTrue(repository.isBlocked("ads.example.com"))
    }

    @Test
    fun removedLeavesTheListAndStopsBlocking() {
        model.add("Ads", ads).await()
        model.remove(ads).await()
        assertTrue(runBlocking { repository.configs.first() }.isEmpty())
        assertFalse(repository.isBlocked("ads.example.com"))
    }

    @Test
    fun matchesDomainsAboveTheNameAndTheLastLabelAsTld() {
        model.add("Ads", ads).await()
        assertTrue(repository.isBlocked("ads.example.com"))
        // Case and a trailing dot are ignored, and any subdomain of a listed domain is blocked.
        assertTrue(repository.isBlocked("x.ADS.example.com."))
        assertTrue(repository.isBlocked("files.zip"))
        // The listed domain's parent is not blocked, and neither is a name that only ends with the
        // same letters. "zip" matches only as the last label.
        assertFalse(repository.isBlocked("example.com"))
        assertFalse(repository.isBlocked("notads.example.com"))
        assertFalse(repository.isBlocked("zip.example.org"))
    }

    @Test
    fun aNewRepositoryLoadsTheSavedConfigsAndRules() = runBlocking {
        model.add("Ads", ads).await()
        val restarted = BlocklistRepository(context)
        // A new repository blocks nothing until load reads the saved configs and rules.
        assertFalse(restarted.isBlocked("ads.example.com"))
        val before = System.currentTimeMillis()
        restarted.load()
        assertTrue(restarted.isBlocked("ads.example.com"))
        assertEquals(listOf("Ads"), restarted.configs.first().map { it.name })
        // load stamps lastLoadedAt with the time of the load, so it is not earlier than before.
        assertTrue(restarted.lastLoadedAt.first().timestamp >= before)
        assertNull(config(ads).errorMessage)
    }
}
