package ir.talneto.gajino.model.data.dto

/**
 * Extra landing data of a push notification, parsed from JSON and handed to the notification
 * chain; no field of it is read here.
 */
class NotificationExtraDataModel
