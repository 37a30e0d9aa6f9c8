package api

import app.remote.ProfileRemote
import ru.telralor.ed.domain.server_models.request.SavePushTokenRequest

/** Registers the device's push token for the signed-in user. */
class SavePushTokenApi(private val profile: ProfileRemote) {
    suspend operator fun invoke(uuid: String) = profile.updatePushToken(SavePushTokenRequest(uuid, PUSH_TOKEN_TYPE))
}

/** Removes the device's push token from the signed-in user. */
class DeletePushTokenApi(private val profile: ProfileRemote) {
    suspend operator fun invoke(token: String) = profile.removePushToken(SavePushTokenRequest(token, PUSH_TOKEN_TYPE))
}

private const val PUSH_TOKEN_TYPE = "android"
