/*
 * Lazily creates one shared instance for the whole process and passes the GeneralRxApi interface
 * type to WebBase.
 */
package ir.talneto.gajino.model.remote.rx

import ir.talneto.gajino.model.remote.api.WebBase

class GeneralRxService private constructor(webInterfaceType: Class<GeneralRxApi>) :
    WebBase<GeneralRxApi>(webInterfaceType) {

    /**
     * Throws if an instance already exists, so the private constructor cannot produce a second
     * object once getInstance has run.
     */
    init {
        if (mInstance != null) {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    companion object {
        @Volatile
        private var mInstance: GeneralRxService? = null

        /**
         * Uses double-checked locking on the volatile field. The outer check avoids locking after
         * creation. The inner check stops two threads that both saw null from each creating an
         * instance.
         */
        fun getInstance(): GeneralRxService {
            if (mInstance == null) {
                synchronized(GeneralRxService::class.java) {
                    if (mInstance == null) {
                        mInstance = GeneralRxService(GeneralRxApi::class.java)
                    }
                }
            }
            return mInstance!!
        }
    }
}
