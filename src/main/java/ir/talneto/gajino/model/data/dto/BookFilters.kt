package ir.talneto.gajino.model.data.dto

/**
 * Search parameters of the user's grade field; only named as an API result, no field is read.
 */
class BookFilters
