package app.alert;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A signal that something was rebuilt (the composing order's state, its progress): whoever holds it
 * sets true, on the main thread, and observers react. Screens watch it either tied to their
 * lifecycle (observe) or by hand with subscribe and a matching unsubscribe.
 */
public class AlertMessageRepository extends MutableLiveData<Boolean> {

    public void subscribe(Observer<? super Boolean> observer) {
        observeForever(observer);
    }

    public void unsubscribe(Observer<? super Boolean> observer) {
        removeObserver(observer);
    }
}
