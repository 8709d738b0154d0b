/*
 * Wraps the menu entries in an ArrayList, which callers can modify.
 */
package ir.talneto.gajino.model.data.dto

data class MenuBean(
    val menu: ArrayList<MenuBeanItem>
)
