package com.awagam.android.data.blocklist

/**
 * A blocklist that the user added by URL. [status] is "ok", "warning" (some imports were skipped)
 * or "error" (its own download or parse failed; [errorMessage] says why).
 */
data class ExternalBlocklistConfig(
    val id: String,
    val url: String,
    val name: String,
    val enabled: Boolean = true,
    val status: String = "ok",
    val errorMessage: String? = null,
    val metadata: BlocklistMetadata? = null,
)

/** [importedCount]: how many blocklists a bundle imported with it. */
data class BlocklistMetadata(val importedCount: Int)
