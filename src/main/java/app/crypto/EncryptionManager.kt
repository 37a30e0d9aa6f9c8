/*
 * Offers one entry point for encrypting and decrypting bytes in three modes: with the keystore
 * cipher only, with AesHmacCrypto's password-based scheme only, or with both layered. The keystore
 * cipher is picked once, by API level, and initialized when the manager is built; all later calls
 * reuse it.
 */
package app.crypto

import android.content.Context
import android.os.Build
import java.security.Security
import org.spongycastle.jce.provider.BouncyCastleProvider

class EncryptionManager(private val context: Context) {

    private var cipherImpl: BaseCipher? = null

    init {
        // Registers the BouncyCastle provider process-wide before any cipher is created.
        Security.addProvider(BouncyCastleProvider())
        initCipherImpl()
    }

    // AesKeystoreCipher.encrypt() uses Cipher.DECRYPT_MODE, decrypt() uses Cipher.ENCRYPT_MODE
    private fun decryptWithKeystore(data: ByteArray?) = getCipherImpl(null)?.encrypt(data)

    private fun encryptWithKeystore(data: ByteArray?) = getCipherImpl(null)?.decrypt(data)

    /**
     * Created on the first call only; the init block makes that call with the real context, so
     * later calls passing null reuse the existing instance.
     */
    private fun getCipherImpl(context: Context?): BaseCipher? {
        if (cipherImpl == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 (M) an RSA keystore cipher is used instead of the AES one.
                cipherImpl = KeystoreRsaCipher(context)
            } else {
                cipherImpl = AesKeystoreCipher()
            }
        }
        return cipherImpl
    }

    /**
     * Converts the text with Kotlin's default UTF-8 encoding; a null text gives null.
     */
    fun decryptString(
        text: String?,
        type: EncryptionMode = EncryptionMode.Regular,
        password: String = AesHmacCrypto.getFixedPrefix(),
        salt: String = AesHmacCrypto.getDefaultSalt()
    ) = decrypt(text?.toByteArray(), type, password, salt)

    fun decrypt(
        data: ByteArray?,
        type: EncryptionMode = EncryptionMode.Regular,
        password: String = AesHmacCrypto.getFixedPrefix(),
        salt: String = AesHmacCrypto.getDefaultSalt()
    ): ByteArray? {
        if (data == null) return null

        return when (type) {
            EncryptionMode.Hardware -> decryptWithKeystore(data)
            EncryptionMode.Regular -> {
                val saltBytes = salt.toByteArray()
                AesHmacCrypto.decryptWithPassword(password, saltBytes, data)
            }
            // Undoes encrypt()'s layering in reverse order: the keystore layer is removed first,
            // then the password layer.
            EncryptionMode.Completely -> {
                val saltBytes = salt.toByteArray()
                val encryptedKeystoreBytes = decryptWithKeystore(data)
                AesHmacCrypto.decryptWithPassword(password, saltBytes, encryptedKeystoreBytes)
            }
        }
    }

    fun encrypt(
        data: ByteArray?,
        type: EncryptionMode = EncryptionMode.Regular,
        password: String = AesHmacCrypto.getFixedPrefix(),
        salt: String = AesHmacCrypto.getDefaultSalt()
    ): ByteArray? {
        if (data == null) return null

        return when (type) {
            EncryptionMode.Hardware -> encryptWithKeystore(data)
            EncryptionMode.Regular -> {
                val saltBytes = salt.toByteArray()
                AesHmacCrypto.encryptWithPassword(password, saltBytes, data)
            }
            EncryptionMode.Completely -> {
                val saltBytes = salt.toByteArray()
                // The password layer goes on first and the keystore layer wraps its output.
                val passwordResultBytes = AesHmacCrypto.encryptWithPassword(password, saltBytes, data)
                encryptWithKeystore(passwordResultBytes)
            }
        }
    }

    private fun initCipherImpl() {
        getCipherImpl(context)?.initialize()
    }

    enum class EncryptionMode {
        Hardware,
        Regular,
        Completely
    }
}
