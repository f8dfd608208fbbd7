/*
 * Fragment violation for an attempt to set a fragment's user visible hint; it keeps the requested
 * value and puts both it and the fragment into the message.
 */
package unnamed

import androidx.fragment.app.Fragment

public class SetUserVisibleHintViolation(
    fragment: Fragment,
    @JvmField public val userVisibleHint: Boolean
) : FragmentViolation(fragment, "Attempting to set user visible hint to $userVisibleHint for fragment $fragment")
