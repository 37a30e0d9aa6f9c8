/*
 * Backs an autocomplete dropdown with AddressKey values supplied through setItems, showing each
 * entry's name in one row. Its filter never narrows that list; it only hands the current items
 * back so the dropdown refreshes or empties.
 */
package app.autocomplete

import addresses2.AddressKey
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import ru.telralor.ed.R
import views.ViewIds

/**
 * адаптер для автозаполнения
 */
class AddressAutocompleteAdapter(private val context: Context): BaseAdapter(), Filterable {

	private var items: List<AddressKey> = emptyList()

	fun getItemAt(pos: Int) = items[pos]

	override fun getItem(position: Int): String? = items[position].name

	fun setItems(items: List<AddressKey>) {
		this.items = items
		notifyDataSetChanged()
	}

	override fun getCount(): Int = items.size

	/**
	 * For any non-null constraint the whole current list is returned, so typed text does not
	 * change the entries. A null constraint yields zero results, and publishResults then
	 * invalidates the data set; an empty list has count 0 and is invalidated too.
	 */
	override fun getFilter(): Filter = object : Filter() {
		override fun performFiltering(constraint: CharSequence?): FilterResults {
			val filterResults = FilterResults()
			if (constraint != null) {
				filterResults.values = items
				filterResults.count = count
			}

			return filterResults
		}

		override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
			if (results != null && results.values != null && results.count > 0) {
				notifyDataSetChanged()
			} else {
				notifyDataSetInvalidated()
			}
		}
	}

	override fun getItemId(position: Int): Long = position.toLong()

	@SuppressLint("ViewHolder")
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val inflater = LayoutInflater.from(context)
		// A recycled row is reused when given, but the text view is looked up again on every call.
		val view = convertView ?: inflater.inflate(R.layout.item_autocomplete, parent, false)
		view.findViewById<AppCompatTextView>(ViewIds.tvAutocompleteItem).text = getItem(position)

		return view
	}

}
