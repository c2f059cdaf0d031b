package state;

import androidx.lifecycle.MutableLiveData;

/**
 * An observable number a form edits with its buttons (e.g. how many people); unset (null) until
 * the form restores or sets it. Observers tied to the form's lifecycle see each change.
 */
public class AlertMessageRepository extends MutableLiveData<Integer> {
}
