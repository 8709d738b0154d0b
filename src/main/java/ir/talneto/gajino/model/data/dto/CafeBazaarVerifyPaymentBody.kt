package ir.talneto.gajino.model.data.dto

/**
 * Only named in the Cafe Bazaar payment API; no caller builds or reads it.
 */
class CafeBazaarVerifyPaymentBody
