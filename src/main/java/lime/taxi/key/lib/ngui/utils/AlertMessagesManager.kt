/*
 * Keeps the latest alert messages from the session in LiveData and reloads them on a background
 * coroutine. Constructing the manager starts the first load. loadData runs one load at a time;
 * calls made while a load is running return without queueing another. Every getter and alias
 * returns the same LiveData.
 */
package lime.taxi.key.lib.ngui.utils

import app.geocoder.OrderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class AlertMessagesManager(
    private val session: OrderManager
) {
    private val alertRepository: MutableLiveData<ParamRespAlertMessages> = MutableLiveData()

    /**
     * Флаг загрузки данных
     */
    @Volatile
    private var isLoading = false

    private fun createScope(): CoroutineScope {
        // A new IO scope is made on each load and is not tied to any lifecycle; the session read
        // runs off the main thread, and postValue hands the result to observers on the main
        // thread.
        return CoroutineScope(Dispatchers.IO)
    }

    fun getMessageSource(): LiveData<ParamRespAlertMessages> {
        return alertRepository
    }

    // Names the callers use for the same source and actions.
    @get:JvmName("alertMessagesLiveData")
    val alertMessages: LiveData<ParamRespAlertMessages> get() = alertRepository
    val messages: LiveData<ParamRespAlertMessages> get() = alertRepository
    fun getAlertMessages(): LiveData<ParamRespAlertMessages> = alertRepository
    fun refresh() = loadData()
    fun isAlertMessageVisible(): Boolean = hasAlertMessages()

    init {
        loadData()
    }

    fun hasAlertMessages(): Boolean {
        // Before the first load finishes the value is null, so this returns false, as it does for
        // an empty list.
        return alertRepository.value
            ?.messages
            ?.isNotEmpty()
            ?: false
    }

    fun loadData() {
        // Check and set happen under one lock so two callers cannot both start a load; the reset
        // in finally happens outside the lock and relies on @Volatile being visible to the next
        // caller.
        synchronized(this) {
            if (isLoading) {
                return
            }

            isLoading = true
        }

        createScope().launch {
            try {
                alertRepository.postValue(session.alertMessages)
            } catch (e: Exception) {
                // The previous value stays in place when the load fails.
            } finally {
                // Cleared after the load ends, whether or not a value was stored.
                isLoading = false
            }
        }
    }

}
