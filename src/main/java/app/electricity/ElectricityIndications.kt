package app.electricity

import address.Address

/** Показания для адреса */
data class ElectricityIndications(
    val address: Address,
    val t1: Int?,
    val t2: Int?,
    val t3: Int?
)
