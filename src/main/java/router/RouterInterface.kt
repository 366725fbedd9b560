/*
 * Navigation seam: Router opens the crypto enrollment screen with an explicit intent started from
 * the given activity.
 */
package router

import android.app.Activity
import android.content.Intent
import com.banking.nydig.flow.enrollment.controller.CryptoEnrollmentController

interface RouterInterface {
    fun routeToEnrollment(activity: Activity)
}

class Router : RouterInterface {
    override fun routeToEnrollment(activity: Activity) =
        activity.startActivity(Intent(activity, CryptoEnrollmentController::class.java))
}
