package ir.talneto.gajino.model.data.entity.livechat

/**
 * Details of one live class; only passed on through LiveData, no field is read here.
 */
class LiveChatDetail
