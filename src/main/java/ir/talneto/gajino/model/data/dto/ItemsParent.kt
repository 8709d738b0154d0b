/*
 * Groups child media entries under one title, kept in a mutable ArrayList.
 */
package ir.talneto.gajino.model.data.dto

import java.util.ArrayList

data class ItemsParent(
    val groupItemTitle: String,
    val items: ArrayList<ItemsChild>
)
