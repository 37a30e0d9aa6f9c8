/*
 * Seals byte arrays under a password and opens them again. The password and salt are stretched by
 * PBKDF2 with HMAC-SHA256 into one 32-byte key, which serves both AES and HMAC-SHA256.
 * encryptWithPassword pads the data, encrypts it and appends the HMAC of the padded plaintext.
 * decryptWithPassword splits that layout, decrypts, checks the HMAC over the decrypted bytes and
 * only then strips the padding. Bad input or any thrown exception yields null rather than an
 * error.
 */
package app.crypto

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.spongycastle.crypto.digests.SHA256Digest
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.spongycastle.crypto.params.KeyParameter

/**
 * Aes256 Authetication Crypto
 */
object AesHmacCrypto {
    private const val TRANSFORMATION = "AES/ECB/NoPadding"
    private const val HMAC_ALGORITHM = "HmacSHA256"
    private const val DIGEST_ALGORITHM = "SHA-256"
    private const val KEY_LENGTH = 32 // 256 / 8
    private const val ITERATIONS = 2000
    private const val FIXED_PREFIX = "00000000"
    private const val DEFAULT_SALT = "SALT"

    /**
     * Runs 2000 PBKDF2 iterations over the UTF-8 password bytes and asks for KEY_LENGTH * 8 = 256
     * bits, giving a 32-byte key; both directions depend on the same password and salt reproducing
     * the same key.
     */
    private fun deriveKey(
        password: String,
        salt: ByteArray,
    ): ByteArray {
        val passwordBytes = password.toByteArray(charset("UTF-8"))
        val generator = PKCS5S2ParametersGenerator(SHA256Digest())
        generator.init(passwordBytes, salt, ITERATIONS)
        val derivedKey = generator.generateDerivedParameters(KEY_LENGTH * 8)
        return (derivedKey as KeyParameter).key
    }

    fun decryptWithPassword(
        password: String?,
        salt: ByteArray,
        payload: ByteArray?,
    ): ByteArray? {
        // A payload needs at least one 32-byte padded block plus the 32-byte MAC, so anything
        // under 64 bytes is rejected before key derivation, as are an empty salt and a null or
        // empty password.
        if (payload == null || payload.size < KEY_LENGTH * 2 || salt.isEmpty() || password.isNullOrEmpty()) {
            return null
        } else {
            val derivedKey = deriveKey(password, salt)
            // The MAC occupies the last KEY_LENGTH bytes and the ciphertext everything before it;
            // a 96-byte payload gives 64 ciphertext bytes and a MAC read from offset 64.
            val encrypted = ByteArray(payload.size - KEY_LENGTH)
            System.arraycopy(payload, 0, encrypted, 0, payload.size - KEY_LENGTH)
            val mac = ByteArray(KEY_LENGTH)
            System.arraycopy(payload, encrypted.size, mac, 0, KEY_LENGTH)

            return try {
                val keySpec = SecretKeySpec(derivedKey, "AES")
                val cipher = Cipher.getInstance(TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, keySpec)

                // A ciphertext that is not a whole number of AES blocks makes doFinal throw, and
                // the catch below turns that into null.
                val raw = cipher.doFinal(encrypted)

                if (raw == null) {
                    null
                } else {
                    // The MAC is checked against the still-padded plaintext, matching
                    // encryptWithPassword, which computes its MAC over the padded data.
                    val generatedMac = hmacSha256(derivedKey, raw)

                    if (generatedMac == null) {
                        null
                    } else if (MessageDigest.isEqual(mac, generatedMac)) {
                        unpadData(raw)
                    } else {
                        null
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        }
    }

    /**
     * SHA 256 of message as base64 (urlsafe, no padding, no chunking)
     */
    fun hashChallenge(text: String): String {
        // Hashes the ISO-8859-1 bytes of text, and the 32-byte digest becomes 43 base64
        // characters; if SHA-256 is unavailable, the plain text is returned unchanged instead.
        return try {
            val digest = MessageDigest.getInstance(DIGEST_ALGORITHM)
            digest.update(text.toByteArray(Charset.forName("ISO_8859_1")))
            Base64.encodeToString(digest.digest(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            Log.e("RegularWrapper", "SHA-256 is not supported on this device! Using plain challenge")
            text
        } catch (e: UnsupportedEncodingException) {
            Log.e("RegularWrapper", "ISO-8859-1 encoding not supported on this device!")
            throw IllegalStateException("ISO-8859-1 encoding not supported", e)
        }
    }

    fun encryptWithPassword(
        password: String?,
        salt: ByteArray,
        raw: ByteArray?,
    ): ByteArray? {
        // An empty raw array is rejected along with null, so any result holds at least one 32-byte
        // block plus the MAC.
        return if (raw == null || raw.isEmpty() || salt.isEmpty() || password.isNullOrEmpty()) {
            null
        } else {
            val derivedKey = deriveKey(password, salt)
            // Padding to a multiple of 32 keeps the input a whole number of 16-byte AES blocks,
            // which a NoPadding transformation requires; for example, 5 bytes become 32.
            val padded = padData(raw)

            return try {
                val keySpec = SecretKeySpec(derivedKey, "AES")
                val cipher = Cipher.getInstance(TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE, keySpec)
                val encrypted = cipher.doFinal(padded)

                if (encrypted == null) {
                    null
                } else {
                    val mac = hmacSha256(derivedKey, padded)

                    if (mac == null) {
                        null
                    } else {
                        // The result is the ciphertext, as long as the padded data, followed by
                        // the 32-byte MAC: the layout decryptWithPassword splits.
                        val result = ByteArray(encrypted.size + mac.size)
                        System.arraycopy(encrypted, 0, result, 0, encrypted.size)
                        System.arraycopy(mac, 0, result, encrypted.size, mac.size)

                        result
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        }
    }

    fun hmacSha256(
        keyHMAC: ByteArray,
        data: ByteArray,
    ): ByteArray? {
        return try {
            // Asks for the provider registered as SC; if it is absent, getInstance throws and null
            // comes back, which makes both password methods return null.
            val macHMAC = Mac.getInstance(HMAC_ALGORITHM, "SC")
            val keyHMACBytes = SecretKeySpec(keyHMAC, HMAC_ALGORITHM)
            macHMAC.init(keyHMACBytes)
            macHMAC.doFinal(data)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    fun getFixedPrefix(): String {
        return FIXED_PREFIX
    }

    fun getDefaultSalt(): String {
        return DEFAULT_SALT
    }

    /**
     * returns length-bytes of securely random data as base64 (urlsafe, no padding, no chunking)
     */
    fun randomBase64(
        entropySource: SecureRandom = SecureRandom(),
        length: Int,
    ): String {
        // Produces the unpadded URL-safe base64 of length random bytes; for example, 16 bytes give
        // 22 characters.
        val buffer = ByteArray(length)
        entropySource.nextBytes(buffer)
        return Base64.encodeToString(buffer, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Rounds the length up to the next multiple of KEY_LENGTH and fills the tail with 0x0B, so 40
     * bytes become 64 with bytes 40 to 63 set to 0x0B; a length of 32 is copied unchanged, and 0
     * stays 0.
     */
    fun padData(dataForPadding: ByteArray): ByteArray {
        var dataLength = dataForPadding.size

        // increase dataLength till there's no rest when divided by KEY_LENGTH
        while (dataLength % KEY_LENGTH != 0) {
            dataLength++
        }

        val paddedData = ByteArray(dataLength)
        Arrays.fill(paddedData, 0x0B.toByte())
        System.arraycopy(dataForPadding, 0, paddedData, 0, dataForPadding.size)
        return paddedData
    }

    /**
     * Drops every trailing 0x0B byte, so 0x0B bytes ending the original data go with the padding,
     * and an array made only of 0x0B becomes empty.
     */
    fun unpadData(dataWithPadding: ByteArray): ByteArray {
        var newLength = dataWithPadding.size
        while (newLength > 0 && dataWithPadding[newLength - 1] == 0x0B.toByte()) {
            newLength--
        }
        val unpadded = ByteArray(newLength)
        System.arraycopy(dataWithPadding, 0, unpadded, 0, newLength)
        return unpadded
    }
}
