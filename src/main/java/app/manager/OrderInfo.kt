package app.manager

import java.util.Date

/**
 * One row of the active-order list (OrderManager.orderListItems), as the order strip
 * (ActiveOrdersWidget) and frmRedirect show it: the order's id, its server state, the status text
 * shown as the row's title, when it was created (the list is sorted by OrderListComparator), and
 * whether the row is highlighted (pulses) because the order wants the client's attention.
 *
 * Rows compare by value, so two equal rows are one entry to indexOf.
 */
data class OrderInfo(
    val refId: String,
    val state: Int,
    val title: String,
    val createtime: Date?,
    val isHighlighted: Boolean
)
