package com.example.utils

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-GCM. Ciphertext is Base64 of a random 12-byte IV followed by the sealed bytes.
 */
object CryptoUtils {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12

    /**
     * The same password always gives the same key: nothing but the password is kept to re-derive it.
     */
    fun deriveKey(password: String): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.toByteArray()), "AES")

    fun encrypt(text: String, key: SecretKeySpec): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    /**
     * Returns "" instead of throwing when the key is wrong or the text is not ciphertext.
     */
    fun decrypt(text: String, key: SecretKeySpec): String = try {
        val bytes = Base64.getDecoder().decode(text)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    } catch (e: Exception) {
        ""
    }
}
