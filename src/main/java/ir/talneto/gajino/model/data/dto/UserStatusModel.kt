package ir.talneto.gajino.model.data.dto

/**
 * The user's account status; only passed on through LiveData, no field is read here.
 */
class UserStatusModel
