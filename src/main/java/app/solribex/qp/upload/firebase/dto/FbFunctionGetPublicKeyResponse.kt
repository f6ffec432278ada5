/*
 * Carries a public key from a response; here it is declared non-null.
 */
package app.solribex.qp.upload.firebase.dto

data class FbFunctionGetPublicKeyResponse(val publicKey: String)
