/*
 * A BaseFragment whose onDestroyView only calls the parent's version.
 */
package ir.talneto.gajino.ui.profile.wallet

import ir.talneto.gajino.ui.BaseFragment

class RewardFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
