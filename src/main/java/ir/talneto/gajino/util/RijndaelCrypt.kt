package ir.talneto.gajino.util

import android.util.Base64

import java.io.File
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the book files: the per-user AES (Rijndael, CBC) key and IV arrive encrypted with the
 * app's RSA key, and the downloaded file is decrypted with them. Keys are Base64.
 */
class RijndaelCrypt() {

    private var key: String? = null
    private var iv: String? = null

    /** Set when a file could not be decrypted for lack of memory. */
    var noHeapAvailable = false
        private set

    constructor(key: String?, iv: String?) : this() {
        this.key = key
        this.iv = iv
    }

    /** The plain text of Base64 RSA cipher text, or null if it can't be decrypted. */
    fun decryptWithRSA(encrypted: String?, privateKey: String): String? {
        if (encrypted.isNullOrEmpty()) return null
        return try {
            val keyBody = privateKey.replace(Regex("-----[A-Z ]+-----"), "").replace(Regex("\\s"), "")
            val rsaKey = KeyFactory.getInstance("RSA")
                .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(keyBody, Base64.DEFAULT)))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, rsaKey)
            String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Exception) {
            CommonUtils.log(e)
            null
        }
    }

    /** The decrypted bytes of the file, or null if it is missing or can't be decrypted. */
    fun decrypt(file: File?): ByteArray? {
        if (file == null || !file.exists() || key.isNullOrEmpty() || iv.isNullOrEmpty()) return null
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
                IvParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            )
            cipher.doFinal(file.readBytes())
        } catch (e: OutOfMemoryError) {
            noHeapAvailable = true
            null
        } catch (e: Exception) {
            CommonUtils.log(e)
            null
        }
    }
}
