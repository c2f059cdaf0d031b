/*
 * Picks the district nearest the last known location in the background and holds it for
 * getBestDistrict. run() loads districts if none were given and polls once. It then blocks in 500
 * ms sleeps while a one-thread executor repeats PollTask every 1000 ms. Finding a location with
 * districts loaded, or reaching the time limit, clears pendingTask and ends both.
 */
package app.district

import android.location.Location
import app.geocoder.OrderManager
import app.log.GeoUtils
import app.manager.FirstRunState
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Высчитывает ближайший к локации район в фоновом потоке.
 * Работает в течение нескольких секунд после создания/запуска, потом устанавливает pendingTask в null.
 */
class DistrictTracker(private var districts: List<ParamDistrictInfo>? = null) : Runnable {
    /**
     * Delay between polls in milliseconds; the wait loop in run() sleeps for half of it.
     */
    private val intervalMs = 1000

    private var appState = OrderManager.getInstance()

    private val executor = ScheduledThreadPoolExecutor(1)

    /**
     * Non-null while polling should go on; setting it to null stops both the rescheduling and the
     * wait loop in run().
     */
    private var pendingTask: PollTask? = PollTask()
    private var started = false

    private var bestDistrict: ParamDistrictInfo? = null

    private inner class PollTask : Runnable {

        private var elapsedMs = 0
        private val maxDurationMs = 30000

        override fun run() {
            // Each call adds 1000 ms before the next check, so with the 30000 ms limit the task
            // runs 31 times (elapsed 0 through 30000) before it clears pendingTask.
            if (elapsedMs <= maxDurationMs) {
                elapsedMs += intervalMs
                updateDistrict()
                scheduleNext(intervalMs.toLong())
            } else
                pendingTask = null
        }
    }

    private fun scheduleNext(l: Long) {
        val task: PollTask? = pendingTask?: return
        // Dropping anything still queued keeps at most one poll waiting, since run() can also
        // invoke the task directly and both paths reschedule.
        executor.queue.clear()
        executor.schedule(task, l, TimeUnit.MILLISECONDS)
    }

    private fun updateDistrict() {
        val l = appState.lastLocation?: return

        // Polling ends once a location exists and districts are loaded, even when one or no
        // district leaves nothing to choose between.
        districts?.let {
            if (it.size > 1)
                bestDistrict = findNearestDistrict(l, it)

            pendingTask = null
        }
    }

    /**
     * Returns null either to keep the configured district or when none lies within 15000.
     * Otherwise it returns the closest within 15000; for example, distances 20000, 9000 and 12000
     * give the one at 9000.
     */
    private fun findNearestDistrict(location: Location, districts: List<ParamDistrictInfo>): ParamDistrictInfo? {
        val p = ParamPoint(location.latitude, location.longitude)

        // Если текущий район ближе 15 км и это не первый запуск, оставляем его,
        // иначе ищем новый БЛИЖАЙШИЙ
        val oldDistrict = appState.settings.currentConfig.districtInfo
        if (oldDistrict != null && OrderManager.getInstance().orderController.currentState !is FirstRunState) {
            if (GeoUtils.distance(p, oldDistrict) <= 15000)
                return null
        }

        var nearestDistrict: ParamDistrictInfo? = null
        var nearestDistrictDistance = 0.0
        for (d in districts) {
            val distance = GeoUtils.distance(p, d)
            if (nearestDistrict == null || distance < nearestDistrictDistance)
                if (distance <= 15000) {
                    nearestDistrict = d
                    nearestDistrictDistance = distance
                }
        }
        return nearestDistrict
    }

    fun getBestDistrict() = bestDistrict

    override fun run() {
        if (districts == null) {
            districts = appState.loadDistricts()?.districtList
        }

        if (districts == null) return

        // Обновляем первый раз сразу
        pendingTask?.run()

        // Дожидаемся истечения времени работы, а потом прерываем поток
        while (true) {
            // On the first pass the loop runs the task once more directly, which reschedules it if
            // the earlier call found no location.
            val pendingTask = pendingTask ?: break
            if (!started) {
                pendingTask.run()
                started = true
            }
            try {
                Thread.sleep((intervalMs / 2).toLong())
            } catch (e: InterruptedException) {
            }
        }
        executor.shutdown()
    }
}
