/*
 * A dashboard entry: a title and the URL of its icon.
 */
package ir.talneto.gajino.model.data.dto

data class DashBoardBeanItem(
    val title: String,
    val iconUrl: String
)
