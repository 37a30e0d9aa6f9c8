/*
 * Holds the keystore and cipher used by the keystore-backed subclasses and sets them up in a fixed
 * order: initialize() loads the store, builds the cipher and creates a missing key, then
 * prepareCipher() reloads the store and sets the cipher's mode through the subclass.
 */
package app.crypto

import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.Cipher

abstract class BaseCipher {
    private var keyStore: KeyStore? = null
    private var cipher: Cipher? = null

    protected abstract fun getTransformation(): String

    protected abstract fun createKey(): Boolean

    protected abstract fun initEncryptMode(mode: Int)

    protected abstract fun initDecryptMode(mode: Int)

    abstract fun encrypt(data: ByteArray?): ByteArray?

    abstract fun decrypt(data: ByteArray?): ByteArray?

    protected fun getCipher(): Cipher? {
        return this.cipher
    }

    protected fun getKeyStore(): KeyStore? {
        return this.keyStore
    }

    /**
     * The AndroidKeyStore must be loaded, with a null parameter, before its entries can be read.
     */
    private fun initKeyStore(): Boolean {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore?.load(null)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    private fun initCipher(): Boolean {
        try {
            // Only KeystoreRsaCipher gets its cipher from the named AndroidOpenSSL provider; other
            // subclasses take the first provider offering the transformation.
            cipher = if (this is KeystoreRsaCipher)
                Cipher.getInstance(this.getTransformation(), "AndroidOpenSSL")
            else Cipher.getInstance(getTransformation())
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    private fun ensureKey(): Boolean {
        try {
            return if (keyStore == null || !keyStore!!.containsAlias(KEY_ALIAS)) {
                this.createKey()
            } else {
                true
            }
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            return false
        }

    }

    fun initialize(): Boolean {
        // && stops at the first false, so no cipher is made without a store and no key is created
        // without a cipher.
        return this.initKeyStore() && this.initCipher() && this.ensureKey()
    }

    protected fun prepareCipher(mode: Int): Boolean {
        try {
            keyStore?.load(null)
            // 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE; any other
            // number returns false.
            when (mode) {
                1 -> initEncryptMode(mode)
                2 -> initDecryptMode(mode)
                else -> return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    companion object {
        /**
         * One alias for every subclass, so the AES and RSA ciphers look up the same keystore
         * entry.
         */
        private val KEY_ALIAS = "MyDssHWKey"
        private val ANDROID_KEY_STORE = "AndroidKeyStore"
        private val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private val AES_TRANSFORMATION = "AES/ECB/NoPadding"

        fun getAesTransformation(): String {
            return AES_TRANSFORMATION
        }

        fun getRsaTransformation(): String {
            return RSA_TRANSFORMATION
        }

        fun getKeyAlias(): String {
            return KEY_ALIAS
        }

        fun getAndroidKeyStore(): String {
            return ANDROID_KEY_STORE
        }
    }
}
