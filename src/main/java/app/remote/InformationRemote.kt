package app.remote

import api.InfoApi

/**
 * Обёртка над информационным API
 * для получения сведений о доме, УО, капремонте и протоколах.
 */
class InformationRemote(private val apiInformation: InfoApi) {
    /**
     * All four calls take the same spaceId string and forward it without validation or caching.
     */
    suspend fun getHouseInfo(spaceId: String) = apiInformation.getHouseInfo(spaceId)
    suspend fun getOverhaulInfo(spaceId: String) = apiInformation.getOverhaulInfo(spaceId)
    suspend fun getProtocolFiles(spaceId: String) = apiInformation.getProtocolFiles(spaceId)
    suspend fun getUoInfo(spaceId: String) = apiInformation.getUoInfo(spaceId)
}
