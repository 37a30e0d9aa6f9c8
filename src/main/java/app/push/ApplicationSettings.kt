/*
 * Keeps session and push values in the "Settings" preference store, encrypting each one before it
 * is written and decrypting it on read, so callers only ever handle plain strings. Every property
 * maps to its own fixed key and goes through readDecrypted and writeEncrypted.
 */
package app.push

import android.content.Context
import app.crypto.EncryptionManager
import app.ui.util.decodeBase64
import app.ui.util.encodeBase64
import com.google.gson.Gson

class ApplicationSettings(
    context: Context,
    private val cryptoStoreManager: EncryptionManager,
    gson: Gson,
) : PreferenceStore(context, "Settings") {

    // Values are stored encrypted and Base64-encoded; missing or undecryptable values read as "".
    private fun readDecrypted(key: String): String =
        cryptoStoreManager.decrypt(getString(key, "")?.decodeBase64())?.let { String(it) }.orEmpty()

    private fun writeEncrypted(key: String, value: String) {
        // If encryption returns null, an empty byte array is Base64-encoded and stored, which
        // overwrites any earlier value for the key.
        putString(key, (cryptoStoreManager.encrypt(value.toByteArray()) ?: ByteArray(0)).encodeBase64())
    }

    /**
     * The values are blanked through their setters, so encrypted empty strings are written rather
     * than the keys being removed; chatUserId and pushToken are not touched.
     */
    fun clearAll() {
        accessToken = ""
        codeVerifier = ""
        secret = ""
        sessionToken = ""
    }

    var sessionToken: String
        get() = readDecrypted("SESSION_TOKEN")
        set(value) = writeEncrypted("SESSION_TOKEN", value)

    var accessToken: String
        get() = readDecrypted("ACCESS_TOKEN")
        set(value) = writeEncrypted("ACCESS_TOKEN", value)

    var codeVerifier: String
        get() = readDecrypted("CODE_VERIFIER")
        set(value) = writeEncrypted("CODE_VERIFIER", value)

    var secret: String
        get() = readDecrypted("SECRET")
        set(value) = writeEncrypted("SECRET", value)

    /**
     * The ID is stored as decimal text, so "42" reads back as 42; a missing or non-numeric value
     * gives null.
     */
    val chatUserId: Int?
        get() = readDecrypted("CHAT_USER_ID").toIntOrNull()

    fun setChatUserId(chatUserId: Int) {
        writeEncrypted("CHAT_USER_ID", chatUserId.toString())
    }

    var pushToken: String
        get() = readDecrypted("PUSH_TOKEN")
        set(value) = writeEncrypted("PUSH_TOKEN", value)

}
