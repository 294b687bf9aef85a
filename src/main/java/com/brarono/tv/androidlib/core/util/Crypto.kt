/*
 * Provides hashing helpers that all produce lowercase hex through `bytesToHex`: HMAC-SHA256 of a
 * string, SHA-1 of text and SHA-256 of a file read in 8192-byte chunks. `checkSha256` compares a
 * given checksum against the file digest. Missing algorithms and unopenable files are logged and
 * turned into null, which `checkSha256` treats as a mismatch.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.util.log.Log

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Crypto {

    private const val BYTE_ARRAY_SIZE = 8192
    private val HEX_ARRAY = "0123456789abcdef".toCharArray()
    private const val TAG = "Crypto"

    fun hmacSha256(key: String, data: String): String {

        // Exceptions from `getInstance` or `init` are not caught here and propagate to the caller.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return bytesToHex(mac.doFinal(data.toByteArray()))
    }

    @Throws(IOException::class)
    fun checkSha256(path: String, checksum: String?): Boolean {
        if (checksum == null) return false
        val fileSha256 = sha256FromFile(path) ?: return false
        Log.d(TAG, "is sha256 correct? " + (checksum == fileSha256))
        // The comparison is case-sensitive; the digest is lowercase, so an uppercase checksum such
        // as "AB…" fails against "ab…".
        return checksum == fileSha256
    }

    fun hashSha1(text: String): String? {
        return hashText("SHA-1", text)
    }

    private fun hashText(algorithm: String, text: String): String? {
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            digest.update(text.toByteArray())
            val bytes = digest.digest()
            bytesToHex(bytes)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Algorithm not found")
            null
        }
    }

    @Throws(IOException::class)
    fun sha256FromFile(path: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val inputStream = FileInputStream(path)
            try {
                val byteArray = ByteArray(BYTE_ARRAY_SIZE)
                var bytesCount = 0
                // `read` may fill only part of the buffer, so only the first `bytesCount` bytes
                // are fed to the digest; -1 ends the loop.
                while (inputStream.read(byteArray).also { bytesCount = it } != -1) {
                    digest.update(byteArray, 0, bytesCount)
                }
            } finally {
                // `finally` closes the stream even if a read throws; such an `IOException`
                // propagates, as declared.
                inputStream.close()
            }
            val bytes = digest.digest()
            return bytesToHex(bytes)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Algorithm not found")
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Could not find file")
        } catch (s: SecurityException) {
            Log.e(TAG, "Could not open file")
        }
        return null
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and then "ff".
            val v: Int = bytes[i].toInt() and 0xFF
            // `ushr 4` takes the high nibble; the next line takes the low nibble with `and 0x0F`.
            hexChars[i * 2] = HEX_ARRAY[v ushr 4]
            hexChars[i * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }
}
