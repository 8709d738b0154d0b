/*
 * Holds a chapter's id, priority, title and bookmarks; it is Serializable, which also requires its
 * bookmark elements to be serializable.
 */
package ir.talneto.gajino.model.data.dto

import java.io.Serializable
import java.util.ArrayList

data class Chapter (
    val bookMarks :  ArrayList<BookmarkList.BookmarkModel>,
    val id : Int,
    val priority : Int,
    val title : String
):  Serializable
