/*
 * Encrypts and decrypts byte arrays with a 256-bit AES key kept in the Android keystore under the
 * alias shared by BaseCipher. Each call runs initialize() and then prepareCipher() from the base
 * class, which load the keystore, build the cipher, create a missing key and set the cipher mode.
 * AesHmacCrypto pads and unpads outside the cipher, and every failure yields null.
 */
package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class AesKeystoreCipher : BaseCipher() {
    /**
     * Held only for createKey(); encryption and decryption read the key back from the keystore
     * instead.
     */
    private var keyGenerator: KeyGenerator? = null

    private fun createKeyGenerator(): Boolean {
        try {
            // The AndroidKeyStore provider saves generated keys in that keystore, where the init
            // methods below read them back by alias.
            keyGenerator = KeyGenerator.getInstance("AES", getAndroidKeyStore())
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    // Runs the cipher in mode 2 (Cipher.DECRYPT_MODE) and removes the padding from the result
    override fun encrypt(data: ByteArray?): ByteArray? {
        return if (data != null) {
            try {
                // prepareCipher(2) leaves the cipher in decrypt mode with the stored key; a false
                // from either step gives null.
                if (this.initialize() && this.prepareCipher(2)) {
                    if (this.getCipher() != null) {
                        val result = this.getCipher()?.doFinal(data)
                        return if (result != null) AesHmacCrypto.unpadData(result) else null
                    } else {
                        return null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    // Pads the input and runs the cipher in mode 1 (Cipher.ENCRYPT_MODE)
    override fun decrypt(data: ByteArray?): ByteArray? {
        if (data != null) {
            try {
                if (this.initialize() && this.prepareCipher(1)) {
                    // Padding happens here because the AES/ECB/NoPadding transformation adds none.
                    return if (this.getCipher() != null) this.getCipher()?.doFinal(
                            AesHmacCrypto.padData(
                                    data
                            )
                    ) else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return null
    }

    override fun createKey(): Boolean {
        return if (this.createKeyGenerator()) {
            try {
                val builder = KeyGenParameterSpec.Builder(
                                getKeyAlias(),
                                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                        ).setBlockModes("ECB")
                        .setRandomizedEncryptionRequired(false)
                // setKeySize returns the same builder, so the padding set on the next line is part
                // of builder.build().
                val sizedBuilder = builder.setKeySize(256)
                sizedBuilder.setEncryptionPaddings("NoPadding")
                this.keyGenerator?.init(builder.build())
                if (this.keyGenerator != null) this.keyGenerator?.generateKey()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        } else {
            false
        }
    }

    override fun getTransformation(): String {
        return getAesTransformation()
    }

    override fun initEncryptMode(mode: Int) {
        try {
            val store = getKeyStore()

            // Read with no password; a missing key or a null store makes the cast throw, which is
            // rethrown below and turned into false by prepareCipher().
            val key = store?.getKey(getKeyAlias(), null) as SecretKey

            this.getCipher()?.init(mode, key)
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("Failed to init Cipher", e)
        }

    }

    override fun initDecryptMode(mode: Int) {
        try {
            val store = getKeyStore()

            val key = store?.getKey(getKeyAlias(), null) as SecretKey

            this.getCipher()?.init(mode, key)
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("Failed to init Cipher", e)
        }

    }
}
