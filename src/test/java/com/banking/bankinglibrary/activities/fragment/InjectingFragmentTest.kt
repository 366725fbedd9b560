/*
 * Robolectric tests of the injection behaviour shared by BankingPerformanceInfoFragment and
 * SettingsFragment, with the fragments list running each check on both. Two subclasses replace
 * component with an injector that counts its calls, to show that injection happens once per
 * instance. The other tests check the context wrapper built on attach, the failure when a fragment
 * is attached to a second activity, and that a removed fragment's context is null unless the
 * context_fallback metadata flag is on.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import com.banking.app.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Both injecting bases, each through its concrete fragment. */
@RunWith(RobolectricTestRunner::class)
class InjectingFragmentTest {
    class CountedInfoFragment : BankingPerformanceInfoFragment() {
        var injections = 0
        /**
         * The lambda is the injector's single method, so injections counts how often the base
         * class injects.
         */
        override fun component() = BankingPerformanceInfoFragmentInjector { injections++ }
    }

    class CountedSettingsFragment : SettingsFragment() {
        var injections = 0
        override fun component() = SettingsFragmentInjector { injections++ }
    }

    /**
     * The constructor references give a fresh fragment each time a check runs.
     */
    private val fragments = listOf<() -> Fragment>(::BankingPerformanceInfoFragment, ::SettingsFragment)

    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun HostActivity.add(f: Fragment) =
        supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()

    private fun HostActivity.remove(f: Fragment) = supportFragmentManager.beginTransaction().remove(f).commitNow()

    @Test
    fun wrapperIsMadeOnceAndServesContextAndInflater() = fragments.forEach { make ->
        val activity = host()
        val f = make()
        activity.add(f)
        // The context is a wrapper around the activity. Every read returns the same instance, and
        // the layout inflater uses it too.
        val wrapper = f.context as ContextWrapper
        assertSame(activity, wrapper.baseContext)
        assertSame(wrapper, f.context)
        assertSame(wrapper, f.layoutInflater.context)
    }

    @Test
    fun injectsOnceWhenBothAttachOverloadsRun() {
        val activity = host()
        val info = CountedInfoFragment()
        val settings = CountedSettingsFragment()
        activity.add(info)
        activity.add(settings)
        // Removing the fragment and adding it back to the same activity attaches it again, yet the
        // count stays at 1.
        activity.remove(info)
        activity.add(info)
        assertEquals(1, info.injections)
        assertEquals(1, settings.injections)
    }

    @Test
    fun reattachToAnotherActivityFails() = fragments.forEach { make ->
        val f = make()
        val first = host()
        first.add(f)
        first.remove(f)
        // Attaching to a different activity after removal must throw with exactly this message.
        val e = assertThrows(IllegalStateException::class.java) { host().add(f) }
        assertEquals(
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.",
            e.message
        )
    }

    @Test
    fun detachedContextIsNullUnlessFallbackIsOn() = fragments.forEach { make ->
        val activity = host()
        val plain = make()
        activity.add(plain)
        activity.remove(plain)
        // Without the flag, the context is dropped on removal.
        assertNull(plain.context)

        val app = RuntimeEnvironment.getApplication()
        // the app ships it off; turned on before the wrapper is made
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
        metaData.putBoolean("context_fallback", true)
        val kept = make()
        activity.add(kept)
        val wrapper = kept.context
        activity.remove(kept)
        // With the flag on, the same wrapper survives removal.
        assertSame(wrapper, kept.context)
        // The flag is reset because the package metadata outlives this test.
        metaData.putBoolean("context_fallback", false)
    }
}
