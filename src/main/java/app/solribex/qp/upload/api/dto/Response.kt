/*
 * Carries a single result string from a response, which may be null.
 */
package app.solribex.qp.upload.api.dto

data class Response(
    val result: String?
)
