/*
 * Picks the first screen from the launching intent: a single text share goes to ShareUrlFragment,
 * single or multiple stream shares go to ShareImageFragment, and anything else shows MainFragment.
 * Each screen replaces the same container under its own tag, and every method looks that tag up
 * first so a second copy is never added. Back presses pass through the image fragment's adapter so
 * that an active selection is cleared before the activity is left.
 */
package app.solribex.qp.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.commit

import app.solribex.solribex.R

import app.solribex.qp.home.ScopedAppCompatActivity
import app.solribex.qp.home.MainFragment
import app.gallery.ShareImageFragment
import app.gallery.ShareUrlFragment

/**
 * Shows the main screen, or the share screens when the app is opened through a share intent.
 */
class MainActivity : ScopedAppCompatActivity(), MainFragment.OnGuideActionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (savedInstanceState == null) {
            val intent = intent
            val type = intent.type

            if (
                Intent.ACTION_SEND == intent.action && type != null
            ) {
                // For a text share, EXTRA_TEXT becomes the URL, or an empty string when that extra
                // is missing.
                if ("text/plain" == type) {
                    showShareUrl(intent.getStringExtra(Intent.EXTRA_TEXT) ?: "", false)
                } else {
                    // For a non-text single share without an EXTRA_STREAM Uri, no fragment is
                    // added and the container stays empty.
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
                        ?.let { showShareImages(listOf(it as Uri)) }
                }
            } else if (
                Intent.ACTION_SEND_MULTIPLE == intent.action && type != null
            ) {
                intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                    ?.let { showShareImages(it.map { item -> item as Uri }) }
            } else {
                if (supportFragmentManager.findFragmentByTag("tag_main_fragment") == null) {
                    supportFragmentManager.commit {
                        replace(R.id.container, MainFragment(), "tag_main_fragment")
                    }
                }
            }
        }
    }

    /**
     * The guide action passes true, so back then returns to MainFragment; the text share intent
     * passes false, so the URL screen replaces the container without a back stack entry.
     */
    fun showShareUrl(url: String, addToBackStack: Boolean) {
        if (supportFragmentManager.findFragmentByTag("tag_share_url") == null) {
            supportFragmentManager.commit {
                replace(R.id.container, ShareUrlFragment().apply {
                    arguments = Bundle().apply {
                        putString("arg_url", url)
                    }
                }, "tag_share_url")
                if (addToBackStack) {
                    addToBackStack("tag_share_url")
                }
            }
        }
    }

    /**
     * Images always start scrolled to position 0, and nothing happens if the image fragment is
     * already present.
     */
    fun showShareImages(uris: List<Uri>) {
        if (supportFragmentManager.findFragmentByTag("tag_share_image") == null) {
            supportFragmentManager.commit {
                replace(R.id.container, ShareImageFragment.newInstance(uris, 0), "tag_share_image")
            }
        }
    }

    override fun onBackPressed() {
        // If we are selecting images, deselect instead of exiting the app
        val fragment = supportFragmentManager.findFragmentByTag("tag_share_image")
        if (fragment is ShareImageFragment) {
            var handled = false
            fragment.adapter.apply {
                // Only a non-empty selection consumes the press: each selected item is unflagged,
                // the set is emptied, selection mode is recomputed and the whole list is redrawn.
                // Otherwise back falls through to the default handling.
                if (selectedItems.isNotEmpty()) {
                    handled = true
                    selectedItems.forEach { it.selected = false }
                    selectedItems.clear()
                    updateSelectionMode()
                    notifyDataSetChanged()
                }
            }
            if (handled) return
        }
        super.onBackPressed()
    }

    override fun onGuideAction() {
        showShareUrl("", true)
    }
}
