/*
 * Checks whether an online version string is newer than the app's VERSION_NAME by comparing major,
 * minor and patch parts in order, where the first part that differs decides the result.
 */
package ir.talneto.gajino.util

class VersionUtil {

    companion object {

        fun hasNewUpdate(version: String): Boolean {
            // VERSION_NAME must have at least three dot parts; anything after '-' in the third is
            // dropped, so "1.4.2-beta" gives 1, 4, 2.
            val localVersion = ir.talneto.gajino.BuildConfig.VERSION_NAME.split('.').toMutableList()
            localVersion[2]=localVersion[2].split('-')[0]
            // A missing part counts as 0, so "2.3" is compared as 2.3.0.
            val onlineVersion = version.split('.') + listOf("0", "0")

            // With local 1.4.2, online "1.5" pads to 1, 5, 0, so the minor parts differ and 5 > 4
            // returns true; online "1.3.9" returns false.
            if (localVersion[0] == onlineVersion[0]) {
                if (localVersion[1] == onlineVersion[1]) {
                    if (isGreater(onlineVersion[2], localVersion[2]))
                        return true
                } else {
                    if (isGreater(onlineVersion[1], localVersion[1]))
                        return true
                }
            } else {
                if (isGreater(onlineVersion[0], localVersion[0]))
                    return true
            }
            return false
        }

        // Compares version parts as numbers when both are numeric
        private fun isGreater(first: String, second: String): Boolean {
            val firstNumber = first.toIntOrNull()
            val secondNumber = second.toIntOrNull()
            if (firstNumber != null && secondNumber != null)
                return firstNumber > secondNumber
            // If either part is not a number, the parts are compared as strings, so "10a" against
            // "9" is false because '1' sorts before '9'.
            return first > second
        }
    }

}
