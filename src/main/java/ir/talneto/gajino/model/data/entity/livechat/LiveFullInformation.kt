package ir.talneto.gajino.model.data.entity.livechat

/**
 * The messages of a live class since a row version; only passed on through LiveData, no field
 * is read here.
 */
class LiveFullInformation
