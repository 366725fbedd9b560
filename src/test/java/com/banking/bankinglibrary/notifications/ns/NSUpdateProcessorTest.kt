/*
 * Robolectric tests that run NSCoordinator.start against an InMemoryNSService, or a delegate that
 * overrides one call, and wait for the NSUpdateProcessor it returns. Each run first writes the
 * stored destination_id to the ns_tracking preferences. It then checks the service's destinations,
 * the id stored afterwards, and the processor's destinationCreated and failure. Seeded
 * destinations are written as token/platform/model strings under the session named "session".
 */
package com.banking.bankinglibrary.notifications.ns

import android.content.Context
import android.os.Build
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException.ErrorEnum
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** NSCoordinator.start runs NSUpdateProcessor against the NS stand-in. */
@RunWith(RobolectricTestRunner::class)
class NSUpdateProcessorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = app.getSharedPreferences("ns_tracking", Context.MODE_PRIVATE)

    private fun run(ns: NSService, token: String, storedId: String? = null, session: String? = "session"): NSUpdateProcessor {
        // commit is used rather than apply so the id is written before the coordinator reads it; a
        // null id removes the key.
        store.edit().putString("destination_id", storedId).commit()
        // The five-second timeout makes a hung run fail the test instead of blocking.
        return NSCoordinator(app, ns, session).start(token).get(5, TimeUnit.SECONDS)
    }

    private fun seeded(vararg tokenPlatformModel: String) = InMemoryNSService().apply {
        // Each string splits into token, platform and model, and the platform version is always
        // "1".
        tokenPlatformModel.forEach { val (t, p, m) = it.split("/"); createDestination("session", Destination(null, t, p, "1", m)) }
    }

    private fun NSService.at(i: Int) = getDestinations("session")[i]

    @Test
    fun createsThisDevicesDestinationWhenNoIdIsStored() {
        // A destination under another session that has this device's model must be left untouched.
        val ns = seeded("other/Android/Pixel").apply { createDestination("user 2", Destination(null, "theirs", "Android", "1", Build.MODEL)) }
        val p = run(ns, "token")
        // The new destination is appended as the second one under the session and stored as
        // destination-3, after the two made while seeding, so ids count across sessions.
        assertEquals(listOf("token", "theirs"), listOf(ns.at(1).deviceToken, ns.getDestinations("user 2")[0].deviceToken))
        assertEquals("destination-3", store.getString("destination_id", null))
        assertTrue(p.destinationCreated)
        assertNull(p.failure)
    }

    @Test
    fun storedIdSyncsOrUpdatesTheToken() {
        val ns = seeded("same/android/Pixel", "old/iOS/iPhone")
        // A stored id whose token already matches only records tracking_time and leaves the
        // destination as it is.
        run(ns, "same", "destination-1")
        assertTrue(store.contains("tracking_time"))
        assertEquals("same", ns.at(0).deviceToken)

        // A new token for the stored id replaces only the token; the platform and version keep
        // their old "android" and "1".
        run(ns, "new", "destination-1")
        assertEquals(listOf("new", "android", "1"), ns.at(0).run { listOf(deviceToken, platform, platformVersion) })

        // Pointing the stored id at the iOS destination rewrites it with this device's platform,
        // release and model, and no new destination is created.
        val p = run(ns, "new", "destination-2")
        assertEquals(listOf("new", "Android", Build.VERSION.RELEASE, Build.MODEL),
            ns.at(1).run { listOf(deviceToken, platform, platformVersion, deviceModel) })
        assertFalse(p.destinationCreated)
        assertEquals("destination-2", store.getString("destination_id", null))
    }

    @Test
    fun foundUnderAnotherIdSyncsOrUpdates() {
        val ns = seeded("token/Android/Pixel", "old/Android/${Build.MODEL}")
        // The stored id is not found, so the destination with the matching token is used and its
        // id is stored.
        run(ns, "token", "gone")
        assertEquals("destination-1", store.getString("destination_id", null))

        // With no token match, the destination whose model is this device's gets the new token,
        // and its id is stored.
        run(ns, "fresh", "gone")
        assertEquals("fresh", ns.at(1).deviceToken)
        assertEquals("destination-2", store.getString("destination_id", null))
    }

    @Test
    fun errorsEndTheProcess() {
        val down = object : NSService by InMemoryNSService() {
            // A failing getDestinations ends the run with an NSErrorEvent for that step.
            override fun getDestinations(session: String): List<Destination> = throw IOException("down")
        }
        assertEquals(NSEventEnum.GET_DESTINATIONS, (run(down, "t").failure as NSErrorEvent).eventEnum)
        // A null session ends the run with a GWSecurityException.
        assertTrue(run(InMemoryNSService(), "t", session = null).failure is GWSecurityException)

        val dropping = object : NSService by InMemoryNSService() {
            // A create call that stores nothing leaves no destination to find afterwards, which
            // gives NO_DESTINATION_FOUND.
            override fun createDestination(session: String, destination: Destination) {}
        }
        assertEquals(ErrorEnum.NO_DESTINATION_FOUND, (run(dropping, "t").failure as NSProcessException).errorEnum)

        val ns = seeded("old/iOS/Pixel")
        // An empty token fails with NO_DEVICE_TOKEN and leaves the stored destination's token and
        // platform unchanged.
        assertEquals(ErrorEnum.NO_DEVICE_TOKEN, (run(ns, "", "destination-1").failure as NSProcessException).errorEnum)
        assertEquals(listOf("old", "iOS"), ns.at(0).run { listOf(deviceToken, platform) })
    }
}
