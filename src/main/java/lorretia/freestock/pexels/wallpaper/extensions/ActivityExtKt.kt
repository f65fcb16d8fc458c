/*
 * Extension helpers for AppCompatActivity covering the keyboard, toasts, ViewModel lookup,
 * fragment swaps and screen transitions. Starting an activity goes through
 * startActivityWithAction, which builds the Intent, starts it and then applies the shared enter
 * animation. ViewModels come from a factory that is built from the application, cast to Pexels.
 */
@file:JvmName("ActivityExtKt")
package lorretia.freestock.pexels.wallpaper.extensions

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.application.ViewModelFactory
import lorretia.wallpaper.pexels.R

fun AppCompatActivity.hideKeyboard() {
    val inputManager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the window token of the content root view; the flag value 0 adds no extra hide
    // conditions.
    inputManager.hideSoftInputFromWindow(this.findViewById<View>(android.R.id.content)?.windowToken, 0)
}

fun AppCompatActivity.showToast(messageRes: Int) {
    Toast.makeText(this, getString(messageRes), Toast.LENGTH_SHORT).show()
}

/**
 * A new factory is built on each call, but the provider returns an existing ViewModel already held
 * for this activity. The cast throws if the application is not Pexels.
 */
fun <T : ViewModel> AppCompatActivity.getViewModel(viewModelClass: Class<T>): T =
        ViewModelProviders.of(this, ViewModelFactory((this.application as Pexels))).get(viewModelClass)

fun AppCompatActivity.overrideEnterAnimation() =
    overridePendingTransition(R.anim.above_activity_enter, R.anim.below_activity_exit)

/**
 * Uses the enter pair's resource roles swapped, so leaving reverses the opening motion.
 */
fun AppCompatActivity.overrideExitAnimation() =
        overridePendingTransition(R.anim.above_activity_exit, R.anim.below_activity_enter)

/**
 * The action lambda configures the Intent, for example adding extras, before it starts. The
 * animation override comes after startActivity because it applies to the transition just
 * requested.
 */
fun AppCompatActivity.startActivityWithAction(clazz: Class<*>, action: Intent.() -> Unit) {
    val intent = Intent(this, clazz).apply(action)
    startActivity(intent)
    overrideEnterAnimation()
}

/**
 * The fragment's class name becomes its tag, so it can be found again by that name. commit() runs
 * asynchronously and throws if called after the activity state has been saved.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, containerId: Int) {
    supportFragmentManager.apply {
        beginTransaction().apply {
            replace(containerId, fragment, fragment.javaClass.name)
            commit()
        }
    }
}
