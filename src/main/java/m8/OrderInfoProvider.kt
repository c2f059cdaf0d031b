package m8

/** The same type as app.info.OrderInfoProvider, under the name OrderStateContext imports. */
typealias OrderInfoProvider = app.info.OrderInfoProvider
