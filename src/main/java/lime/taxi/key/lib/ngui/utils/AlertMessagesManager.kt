package lime.taxi.key.lib.ngui.utils

import app.geocoder.OrderManager
import f7.a0_2
import f7.for_
import f7.m0_2
import f7.new_
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages
import m0.p_2
import m0.r_2

/**
 * Starts one load at construction. Later loads come only from explicit loadData calls.
 */
class AlertMessagesManager(
    private val session: OrderManager
) {
    private val alertRepository: r_2<ParamRespAlertMessages> = r_2()

    /**
     * Флаг загрузки данных
     */
    private var isLoading = false

    private fun createScope(): a0_2 {
        return for_(m0_2.new_())
    }

    fun getMessageSource(): p_2<ParamRespAlertMessages> {
        return alertRepository
    }

    init {
        loadData()
    }

    /**
     * False while no value is stored yet or the list is empty.
     */
    fun hasAlertMessages(): Boolean {
        return alertRepository.goto_()
            ?.messages
            ?.isNotEmpty()
            ?: false
    }

    fun loadData() {
        // A call made while a load is running is dropped, not queued.
        if (isLoading) {
            return
        }

        isLoading = true

        createScope().new_ {
            alertRepository.final_(session.alertMessages)
            // Cleared only after the value is stored.
            isLoading = false
        }
    }

}
