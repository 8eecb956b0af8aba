package ru.fenviro.gpsinfo.ui.activities

import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import ru.fenviro.gpsinfo.presenter.Presenter

/**
 * The app's activities: each names its presenter, asks for permissions and shows errors the same
 * way.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Set when the user refused a permission that was asked for. */
    var permissionsFailed = false

    abstract fun getPresenter(): Presenter?

    /**
     * Asks for the permissions; the answer arrives in onRequestPermissionsResult with requestCode.
     * A rationale, when given, is shown first where the system advises one.
     */
    fun requestPermission(permissions: Array<String>, requestCode: Int, rationale: String?) {
        if (rationale != null && permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show()
        }
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    fun showError(stringRes: Int) {
        Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show()
    }
}
