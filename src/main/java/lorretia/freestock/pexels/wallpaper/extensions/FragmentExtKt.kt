/*
 * Fragment and general helpers that mirror the activity extensions, plus toolbar setup,
 * SharedPreferences editing and RxJava thread switching. Most fragment helpers reach through the
 * host activity; getViewModel uses !! and fails when the fragment is detached, while the animation
 * helper silently does nothing. The applySchedulers pair runs upstream work on Schedulers.io() and
 * delivers results on the main thread.
 */
@file:JvmName("FragmentExtKt")
package lorretia.freestock.pexels.wallpaper.extensions

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.SharedPreferences
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Toast

import lorretia.freestock.pexels.wallpaper.application.Pexels
import lorretia.freestock.pexels.wallpaper.application.ViewModelFactory
import lorretia.wallpaper.pexels.R

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

fun Fragment.showToast(messageRes: Int) {
    Toast.makeText(this.activity, messageRes, Toast.LENGTH_SHORT).show()
}

// Scopes the ViewModel to the host activity when useActivity is true, otherwise to this fragment.
fun <T : ViewModel> Fragment.getViewModel(viewModelClass: Class<T>, useActivity: Boolean = true): T =
        if (useActivity) {
            // activity!! throws when the fragment is not attached; activity scope lets sibling
            // fragments share one instance.
            ViewModelProviders.of(activity!!, ViewModelFactory((this.activity!!.application as Pexels))).get(viewModelClass)
        } else {
            // A fragment-scoped instance is kept only for this fragment's lifetime.
            ViewModelProviders.of(this, ViewModelFactory((this.activity!!.application as Pexels))).get(viewModelClass)
        }

fun Fragment.overrideEnterAnimation() {
        // The safe call skips the animation when no activity is attached.
        activity?.overridePendingTransition(R.anim.above_activity_enter, R.anim.below_activity_exit)
}

fun Fragment.startActivityWithAction(clazz: Class<*>, action: Intent.() -> Unit) {
    val intent = Intent(activity, clazz).apply(action)
    startActivity(intent)
    overrideEnterAnimation()
}

fun Fragment.setupToolbar(toolbar: Toolbar, action: ActionBar.() -> Unit) {
    // If the host is not an AppCompatActivity, the toolbar is not installed and the action never
    // runs.
    if (activity is AppCompatActivity) {
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            // The action runs only if a support action bar exists after the toolbar is set.
            supportActionBar?.apply(action)
        }
    }
}

inline fun SharedPreferences.editPreferences(action: SharedPreferences.Editor.() -> Unit) {
    // All changes from the action are applied as one batch; apply() writes them to disk
    // asynchronously.
    this.edit().apply(action).apply()
}

// Results are delivered on the Android main thread.
fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
        subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

/**
 * Same threading as the Flowable version: work on Schedulers.io(), completion delivered on the main
 * thread.
 */
fun Completable.applySchedulers(): Completable =
        subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
