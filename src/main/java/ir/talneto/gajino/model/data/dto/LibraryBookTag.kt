package ir.talneto.gajino.model.data.dto

/**
 * A tag of a book; only handed on to the tag list adapter, which reads no field of it here.
 */
class LibraryBookTag
