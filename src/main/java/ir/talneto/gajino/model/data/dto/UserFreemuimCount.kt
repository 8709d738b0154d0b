package ir.talneto.gajino.model.data.dto

/**
 * The user's free-item counts; only passed on through LiveData, no field is read here.
 */
class UserFreemuimCount
