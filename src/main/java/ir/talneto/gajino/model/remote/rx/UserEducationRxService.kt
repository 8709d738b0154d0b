package ir.talneto.gajino.model.remote.rx

import ir.talneto.gajino.model.remote.api.WebBase

/**
 * The single UserEducationRxApi client of the process, from getInstance().
 */
class UserEducationRxService private constructor() :
    WebBase<UserEducationRxApi>(UserEducationRxApi::class.java) {

    companion object {
        private var mInstance: UserEducationRxService? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): UserEducationRxService {
            if (mInstance == null) {
                mInstance = UserEducationRxService()
            }
            return mInstance!!
        }
    }
}
