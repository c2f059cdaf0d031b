package tasks

/** The stored address history for the map screen's tips (its lastAddresses). */
typealias LastAddressesTask = LoadHistoryTask
