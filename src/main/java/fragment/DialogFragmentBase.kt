package fragment

import androidx.fragment.app.DialogFragment

/** Base of the plain dialog screens. */
abstract class DialogFragmentBase : DialogFragment()
