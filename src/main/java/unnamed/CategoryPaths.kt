/*
 * Keeps the category endpoint path as a constant, which autoCategoryPath returns unchanged.
 */
package unnamed

/**
 * Server paths of the theme categories.
 */
object CategoryPaths {

    private const val AUTO_CATEGORY = "tool-activity-service/api/lazyWallPaper/new/category"

    @JvmStatic
    fun autoCategoryPath(): String = AUTO_CATEGORY
}
