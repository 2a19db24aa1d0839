/*
 * Checks that a note survives encrypt and decrypt when both keys come from one password, and that
 * decrypt returns something else rather than throwing for a wrong key or non-Base64 input.
 */
package com.example.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CryptoUtilsTest {
    @Test
    fun sameKeyFromSamePasswordDecrypts() {
        val sealed = CryptoUtils.encrypt("my note", CryptoUtils.deriveKey("pw"))
        assertNotEquals("my note", sealed)
        // The key is derived again here rather than reused, so this passes only if equal passwords
        // yield equal keys.
        assertEquals("my note", CryptoUtils.decrypt(sealed, CryptoUtils.deriveKey("pw")))
    }

    @Test
    fun wrongKeyNeitherThrowsNorYieldsPlaintext() {
        val sealed = CryptoUtils.encrypt("my note", CryptoUtils.deriveKey("pw"))
        assertNotEquals("my note", CryptoUtils.decrypt(sealed, CryptoUtils.deriveKey("other")))
        assertNotEquals("my note", CryptoUtils.decrypt("not base64!", CryptoUtils.deriveKey("pw")))
    }
}
