/*
 * Holds an initialization vector and its ciphertext as two strings.
 */
package crypto3

data class EncryptedData(val iv: String, val encryptedText: String)
