package app.remote

import local.AddressErrorRepository

/**
 * Holds an AddressErrorRepository and declares no operations of its own.
 */
class IndicationLocalRepository(private val dataSource: AddressErrorRepository) {

}
