package lime.taxi.key.lib.ngui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder

/**
 * A list of mixed rows: each item class is registered with a factory for its binding and one for
 * its holder, and every item is shown by the holder registered for its class (or, failing that,
 * for the nearest registered superclass). An item of a class nobody registered throws when the
 * list is laid out, and so does a null item.
 *
 * With selectableItems false no row shows touch feedback; otherwise each holder decides (see
 * ViewHolder.setSelectable).
 */
class LimeRecyclerAdapter<T>(private val selectableItems: Boolean) : RecyclerView.Adapter<ViewHolder<*>>() {

    private class Registration(
        val dataClass: Class<*>,
        val holderFactory: (View, ViewGroup) -> ViewHolder<*>,
        val bindingFactory: () -> ViewBinding
    )

    /** The position in this list is the view type. */
    private val registrations = mutableListOf<Registration>()

    private var items: MutableList<T> = mutableListOf()

    /**
     * A class registered again replaces its earlier factories, so registering in onViewCreated
     * of a recreated view is harmless.
     */
    fun <D : T> register(
        dataClass: Class<D>,
        holderFactory: (View, ViewGroup) -> ViewHolder<D>,
        bindingFactory: () -> ViewBinding
    ) {
        val registration = Registration(dataClass, holderFactory, bindingFactory)
        val index = registrations.indexOfFirst { it.dataClass == dataClass }
        if (index >= 0) {
            registrations[index] = registration
        } else {
            registrations.add(registration)
        }
    }

    fun <D : T> registerHolder(
        dataClass: Class<D>,
        holderFactory: (View, ViewGroup) -> ViewHolder<D>,
        bindingFactory: () -> ViewBinding
    ) {
        register(dataClass, holderFactory, bindingFactory)
    }

    /**
     * A copy: changing it changes nothing until it is passed back through setItems.
     */
    fun getItems(): MutableList<T> = ArrayList(items)

    /** The list is copied, so the caller may go on changing its own. Every row is rebound. */
    @Suppress("NotifyDataSetChanged")
    fun setItems(list: List<T>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    fun submitList(list: List<T>) {
        setItems(list)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item: Any = items[position] ?: throw IllegalStateException("Null item at $position")
        val itemClass = item.javaClass
        val exact = registrations.indexOfFirst { it.dataClass == itemClass }
        if (exact >= 0) {
            return exact
        }
        // The nearest superclass wins over one further up, whatever the order of registration.
        var best = -1
        for ((index, registration) in registrations.withIndex()) {
            if (registration.dataClass.isAssignableFrom(itemClass)
                && (best < 0 || registrations[best].dataClass.isAssignableFrom(registration.dataClass))) {
                best = index
            }
        }
        check(best >= 0) { "No holder registered for ${itemClass.name}" }
        return best
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<*> {
        val registration = registrations[viewType]
        val binding = registration.bindingFactory()
        val holder = registration.holderFactory(binding.root, parent)
        holder.viewBinding = binding
        if (!selectableItems) {
            holder.setSelectable(false)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder<*>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as ViewHolder<T>).bind(items[position])
    }
}

/**
 * An adapter for rows of any class, with touch feedback left to the holders. Its items are typed
 * Any?, so a lookup such as getItems().indexOf(selectedOrNull) needs no cast.
 */
fun LimeRecyclerAdapter(): LimeRecyclerAdapter<Any?> = LimeRecyclerAdapter(true)
