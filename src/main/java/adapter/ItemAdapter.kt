package adapter

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/** A list adapter made of delegates (adapterdelegates4). */
typealias ItemAdapter<T> = ListDelegationAdapter<T>
