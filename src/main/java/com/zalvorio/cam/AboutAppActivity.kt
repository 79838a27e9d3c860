/*
 * Shows the about screen inside the app's edge-to-edge layout. start is the entry point that other
 * code uses to open it.
 */
package com.zalvorio.cam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.applyEdgeToEdge
import app.core.applyPaddingInset
import app.core.setupAppCreatorFooter
import com.zalvorio.cam.databinding.DialogAboutBinding

/** The about screen: the creator footer and a link to the licence agreement. */
class AboutAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogAboutBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        applyEdgeToEdge()
        // Bottom padding keeps the footer clear of the navigation bar once the layout is drawn
        // edge to edge.
        binding.rootView.applyPaddingInset(bottom = true)
        setupAppCreatorFooter(binding.creatorFooter.rootLayout)
        binding.eulaLink.setOnClickListener {
            // The read_only extra opens the agreement for viewing only, not for acceptance.
            startActivity(Intent(this, EulaActivity::class.java).putExtra("read_only", true))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Takes any Context, so it can be called from outside an activity.
            context.startActivity(Intent(context, AboutAppActivity::class.java))
        }
    }
}
