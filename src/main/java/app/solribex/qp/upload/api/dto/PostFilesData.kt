/*
 * Groups a hash with lists of keys, files and file names.
 */
package app.solribex.qp.upload.api.dto

data class PostFilesData(
    val hash: String,
    val keys: List<String>,
    val files: List<String>,
    val fileNames: List<String>
)
