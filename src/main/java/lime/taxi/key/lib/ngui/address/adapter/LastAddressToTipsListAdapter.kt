/*
 * Shows up to five recent addresses as cards, and tapping a card hands that address to the
 * callback. Every list passed in is reordered so that addresses near the pickup point of the order
 * being composed move to the end, and the list is then cut to five. The pickup point is read from
 * the OrderManager singleton on each access. Sorting therefore needs a composing order to exist.
 */
package lime.taxi.key.lib.ngui.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.geocoder.OrderManager
import app.log.GeoUtils as GeoMath
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import resources.LayoutIds
import resources.ViewIds

public class LastAddressToTipsListAdapter(
  private val setAddressToAndShowMainForm: (Address) ->Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var addresses: List<Address> = listOf()

  /**
   * Compared with the GeoMath.distance result. Only a distance strictly below it counts as near.
   */
  private val maxDistance = 300

  /**
   * Re-read on every access, and the !! throws when there is no composing order.
   */
  private val orderData: ComposingOrderData
    get() = OrderManager.getInstance().orderController.composingOrder!!

  fun getAddress(pos: Int): Address = addresses[pos]

  fun setAddresses(list: List<Address>) {
    this.addresses = sortAndLimitAddresses(list)
    notifyDataSetChanged()
  }

  fun refreshAddresses() {
    // setAddresses sorts again, so the reordering is applied to the already trimmed list and
    // addresses dropped earlier do not come back.
    setAddresses(sortAndLimitAddresses(addresses))
  }

  override fun getItemCount(): Int = addresses.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressHolder {
    val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_last_address, parent, false)
    return AddressHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Every holder created by this adapter is an AddressHolder, so the cast holds.
    bindHolder(holder as AddressHolder, position)
  }

  fun bindHolder(holder: AddressHolder, position: Int) {
    holder.bind(getAddress(position))
  }

  inner class AddressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item layout must contain both ids, or the !! throws while the holder is being created.
     */
    private val addressText: TextView = itemView.findViewById<TextView>(ViewIds.tv_caption)!!
    private val cardView: CardView = itemView.findViewById<CardView>(ViewIds.card_view)!!

    fun bind(address: Address) {
      cardView.setOnClickListenerDebounce { setAddressToAndShowMainForm(address) }
      addressText.text = address.displayAddress.text
    }
  }


  // Addresses close to the pickup point go to the end; at most five are kept
  private fun sortAndLimitAddresses(addresses: List<Address>): List<Address> {
    val addressesWithinRadius = ArrayList<Address>()
    val otherAddresses = ArrayList<Address>()
    var addressToSort: List<Address>

    for (address in addresses) {
      val orderFromAddress = orderData.addressFrom.point
      // With no pickup point, every address stays in its original order as a far address.
      if (orderFromAddress == null) {
        otherAddresses.add(address)
        continue
      }

      // An address without a point is treated as far.
      address.point?.let {
        if (GeoMath.distance(it, orderFromAddress) < maxDistance) {
          addressesWithinRadius.add(address)
        } else {
          otherAddresses.add(address)
        }
      } ?: otherAddresses.add(address)
    }

    // Near addresses follow the far ones, and both groups keep their input order. With four far
    // and three near addresses, the result is the four far ones plus the first near one.
    otherAddresses += addressesWithinRadius

    val endCount: Int = otherAddresses.size
    addressToSort = if (endCount > 5) otherAddresses.subList(0, 5) else
      otherAddresses.subList(0, endCount)

    return addressToSort
  }
}
