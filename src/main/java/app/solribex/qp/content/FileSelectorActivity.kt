/*
 * Shows a ShareImageFragment over a list of file URIs and returns a list to the caller as the
 * activity result. start launches the activity for a result, passing the URIs and a scroll
 * position as extras, and onCreate hands both to the fragment. The result is set either when the
 * fragment reports a selection or when back is pressed.
 */
package app.solribex.qp.content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit

import app.solribex.solribex.R

import app.gallery.ShareImageFragment

class FileSelectorActivity : AppCompatActivity(), ShareImageFragment.Listener {
    /**
     * Back returns RESULT_CANCELED but still carries the fragment's current item URIs, read by
     * blocking for the first value of the adapter's items; if no fragment is found, no result is
     * set before finishing.
     */
    override fun onBackPressed() {
        supportFragmentManager.findFragmentByTag("preview_fragment")?.let {
            it as ShareImageFragment
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra(
                    "extra_files",
                    it.adapter.items.blockingFirst().map { it.uri }.toTypedArray()
                )
            )
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_selector)

        // This runs only on first creation, because after recreation the fragment manager restores
        // the tagged fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val files = intent?.getParcelableArrayExtra("extra_files")
                ?.map { it as Uri } ?: emptyList()
            val scrollPosition = intent?.getIntExtra("extra_scroll_position", 0) ?: 0
            supportFragmentManager.commit {
                add(
                    R.id.container,
                    ShareImageFragment.newInstance(files, scrollPosition),
                    "preview_fragment"
                )
            }
        }
    }

    /**
     * A selection ends the activity with RESULT_OK and exactly the URIs the fragment reported.
     */
    override fun onImagesSelected(uris: List<Uri>) {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("extra_files", uris.toTypedArray())
        )
        finish()
    }

    companion object {
        fun start(
            activity: Activity,
            files: List<Uri>,
            requestCode: Int,
            scrollPosition: Int
        ) {
            val intent = Intent(activity, FileSelectorActivity::class.java)
            activity.startActivityForResult(
                intent
                    .putExtra("extra_files", files.toTypedArray())
                    .putExtra("extra_scroll_position", scrollPosition),
                requestCode
            )
        }
    }
}
