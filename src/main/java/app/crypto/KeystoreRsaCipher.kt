/*
 * Keeps an RSA key pair in a keystore under getKeyAlias() and runs data through the cipher that
 * BaseCipher provides. createKey builds a 2048-bit pair with a self-signed certificate valid for
 * 30 years. initDecryptMode loads the entry's private key into getCipher(), and initEncryptMode
 * loads the public key from the entry's certificate. encrypt and decrypt proceed only when
 * initialize() and prepareCipher() both return true; otherwise, or on an IOException, they return
 * null. The init methods read the entry that createKey stores, so the key must exist before they
 * run.
 */
package app.crypto

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyProperties
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.util.ArrayList
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal

internal class KeystoreRsaCipher(
    private val context: Context?,
) : BaseCipher() {
    /**
     * Set only by createGenerator, then used by createKey; it stays null until key creation is
     * attempted.
     */
    private var keyPairGenerator: KeyPairGenerator? = null

    private fun createGenerator(): Boolean {
        return try {
            keyPairGenerator =
                KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    getAndroidKeyStore(),
                )

            true
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    @Suppress("NestedBlockDepth")
    override fun encrypt(data: ByteArray?): ByteArray? {
        try {
            // The transform happens while reading through the CipherInputStream; null data, or a
            // false result from initialize() or prepareCipher(), leads to the null return below.
            if (data != null && initialize() && prepareCipher(Cipher.DECRYPT_MODE)) {
                val cipherInputStream =
                    CipherInputStream(
                        ByteArrayInputStream(data),
                        getCipher(),
                    )
                val byteList = ArrayList<Byte>()

                var byteData: Int
                // read() returns -1 at end of stream and 0 to 255 otherwise; toByte folds that
                // value into the signed byte range.
                while (cipherInputStream.read().also { byteData = it } != -1) {
                    byteList.add(byteData.toByte())
                }

                // The boxed list is copied element by element into a primitive array of the same
                // length.
                val encryptedBytes: ByteArray = ByteArray(byteList.size)
                run {
                    var index = 0
                    val size = encryptedBytes.size
                    while (index < size) {
                        encryptedBytes[index] = byteList[index]
                        index++
                    }
                }

                cipherInputStream.close()

                return encryptedBytes
            }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }

        return null
    }

    @Suppress("NestedBlockDepth")
    override fun decrypt(data: ByteArray?): ByteArray? {
        try {
            // Here the data is written through a CipherOutputStream into an in-memory buffer, with
            // the same null and false checks as encrypt.
            if (data != null && initialize() && prepareCipher(Cipher.ENCRYPT_MODE)) {
                val byteArrayOutputStream = ByteArrayOutputStream()
                val cipherOutputStream =
                    byteArrayOutputStream
                        .run {
                            CipherOutputStream(this, getCipher())
                        }
                cipherOutputStream.write(data)
                // Closing the CipherOutputStream finishes the cipher and flushes its final output,
                // so the buffer is read only after close.
                cipherOutputStream.close()
                return byteArrayOutputStream.toByteArray()
            }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }

        return null
    }

    override fun createKey(): Boolean {
        var result = false

        // Returns false if no generator can be obtained, or if spec building or generation throws,
        // including a null context failing at !!.
        if (createGenerator()) {
            try {
                val generalCalendar = Calendar.getInstance()
                val endCalendar = Calendar.getInstance()
                // The certificate is valid from the current time until 30 years later.
                endCalendar.add(Calendar.YEAR, 30)
                val keyPairGeneratorSpec =
                    KeyPairGeneratorSpec
                        .Builder(context!!)
                        .setAlias(getKeyAlias())
                        .setSubject(
                            X500Principal("CN=MyDss, O=Android Authority"),
                        ).setSerialNumber(
                            BigInteger.ONE,
                        ).setStartDate(
                            generalCalendar.time,
                        ).setEndDate(
                            endCalendar.time,
                        ).setKeySize(
                            2048,
                        ).build()
                keyPairGenerator?.initialize(keyPairGeneratorSpec)
                // The returned pair is discarded; the init methods fetch the key back through
                // getKeyStore() by alias.
                keyPairGenerator?.generateKeyPair()
                result = true
            } catch (exception: Exception) {
                exception.printStackTrace()
                result = false
            }
        }

        return result
    }

    override fun initDecryptMode(mode: Int) {
        try {
            // A missing alias makes getEntry return null and the cast fail; here every failure is
            // rethrown as RuntimeException, unlike the null or false returns elsewhere.
            val privateKeyEntry: KeyStore.PrivateKeyEntry =
                getKeyStore()?.getEntry(getKeyAlias(), null) as KeyStore.PrivateKeyEntry
            val rsaPrivateKey = privateKeyEntry.privateKey as RSAPrivateKey
            getCipher()?.init(mode, rsaPrivateKey)
        } catch (exception: Exception) {
            exception.printStackTrace()
            throw RuntimeException("Failed to init Cipher", exception)
        }
    }

    override fun initEncryptMode(mode: Int) {
        try {
            val privateKeyEntry: KeyStore.PrivateKeyEntry =
                getKeyStore()?.getEntry(getKeyAlias(), null) as KeyStore.PrivateKeyEntry
            // Only the public key from the entry's certificate is loaded, so this path never
            // touches the private key.
            val rsaPrivateKey = privateKeyEntry.certificate.publicKey as RSAPublicKey
            getCipher()?.init(mode, rsaPrivateKey)
        } catch (exception: Exception) {
            exception.printStackTrace()
            throw RuntimeException("Failed to init Cipher", exception)
        }
    }

    override fun getTransformation(): String {
        return getRsaTransformation()
    }
}
