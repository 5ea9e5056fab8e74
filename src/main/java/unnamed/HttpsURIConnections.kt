package unnamed

/**
 * Holds the key installed at application start.
 */
object HttpsURIConnections {

    private var key: String? = null

    @JvmStatic
    fun sk(key: String) {
        this.key = key
    }
}
