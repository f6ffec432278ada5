/*
 * Groups a hash, a URL and a single key as data.
 */
package app.solribex.qp.upload.api.dto

data class PostUrlData(
    val hash: String,
    val url: String,
    val key: String
)
