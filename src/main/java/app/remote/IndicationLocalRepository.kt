/*
 * Holds an AddressErrorRepository as its only dependency and exposes no members.
 */
package app.remote

import address.AddressErrorRepository

class IndicationLocalRepository(private val dataSource: AddressErrorRepository) {

}
