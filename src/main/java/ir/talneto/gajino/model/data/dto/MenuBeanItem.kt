/*
 * Describes one menu entry by its title, url and active flag.
 */
package ir.talneto.gajino.model.data.dto

data class MenuBeanItem(
    val isActived: Boolean,
    val title: String,
    val url: String
)
