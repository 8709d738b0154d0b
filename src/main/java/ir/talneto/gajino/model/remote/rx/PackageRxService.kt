/*
 * Keeps one lazily created PackageRxService that passes the PackageRxApi interface type to
 * WebBase. It is reached through the instance property.
 */
package ir.talneto.gajino.model.remote.rx

import ir.talneto.gajino.model.remote.api.WebBase

class PackageRxService private constructor(webInterfaceType: Class<PackageRxApi>) :
    WebBase<PackageRxApi>(webInterfaceType) {

    /**
     * Throws if an instance already exists, so the private constructor cannot build a second one.
     */
    init {
        if (mInstance != null) {
            throw RuntimeException("Use getInstance() method to get the single instance of this class.")
        }
    }

    companion object {
        @Volatile
        private var mInstance: PackageRxService? = null

        /**
         * Double-checked locking around the volatile field. Here it locks on the companion object,
         * whereas GeneralRxService locks on its class object.
         */
        val instance: PackageRxService
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        if (mInstance == null) {
                            mInstance =
                                PackageRxService(PackageRxApi::class.java)
                        }
                    }
                }
                return mInstance!!
            }
    }
}
