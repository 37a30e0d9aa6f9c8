/*
 * Reads services from ServicesApi, by page number or through getServicesList.
 */
package app.remote

import api.ServicesApi

class ServicesRemote(private val servicesApi: ServicesApi) {
    suspend fun getServices(page: Int) = servicesApi.getService(page)
    suspend fun getServicesList() = servicesApi.getServicesList()
}
