/*
 * Checks that Utils.observeEvent skips the value held when observing starts and then delivers each
 * value set, even one equal to the last.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun observeEventDeliversEachNewValueButNotTheOneHeld() {
        // A set-up activity is a started lifecycle owner, so set values are delivered at once.
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The held value "back" must not reach the observer.
        val event = MutableLiveData<Any>("back")
        val seen = mutableListOf<Any>()
        Utils.observeEvent(event, owner) { seen.add(it) }
        event.value = "toAdd"
        // The same value set twice is delivered twice.
        event.value = "toAdd"
        assertEquals(listOf("toAdd", "toAdd"), seen)
    }
}
