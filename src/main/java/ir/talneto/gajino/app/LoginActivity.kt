package ir.talneto.gajino.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.MainActivity
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.ui.login.PhoneFragment

/**
 * The launcher. A user with a stored session goes straight on to MainActivity (with the link
 * this activity was opened with); anyone else logs in here: PhoneFragment first, then the screens
 * the login chains open through showFullFragment (the code screen, and the invoice and purchase
 * screens when a package is bought before entering). VerifyCodeFragment starts MainActivity and
 * finishes this activity.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Auth.getInstance()?.authorization != null) {
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.data = intent.data
            startActivity(mainIntent)
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_container, PhoneFragment(), PhoneFragment::class.java.simpleName)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        App.getInstance().currentActivity = this
    }

    /** Shows the fragment over the current one; back returns to the previous screen. */
    fun showFullFragment(f: Fragment?, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.login_slide_in_up, R.anim.login_fade_out,
            R.anim.login_fade_in, R.anim.login_slide_out_down
        )
        transaction.addToBackStack(tag ?: "Fragment")
        transaction.replace(R.id.login_container, f!!, tag ?: "Fragment")
        transaction.commitAllowingStateLoss()
    }
}
