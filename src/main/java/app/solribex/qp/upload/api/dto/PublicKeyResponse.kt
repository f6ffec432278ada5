/*
 * Carries a public key from a response; it may be null.
 */
package app.solribex.qp.upload.api.dto

data class PublicKeyResponse(
    val publicKey: String?
)
