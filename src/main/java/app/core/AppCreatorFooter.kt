package app.core

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.zalvorio.cam.R

/**
 * Fills the creator footer: the app version, and the e-mail, phone and WhatsApp lines open their
 * apps with the address shown.
 */
fun setupAppCreatorFooter(footer: View) {
    val context = footer.context
    footer.findViewById<TextView>(R.id.creatorVersion)?.text = "v1.6.5 (9)"
    fun link(id: Int, uri: (String) -> String, action: String) {
        val view = footer.findViewById<TextView>(id) ?: return
        view.setOnClickListener {
            val value = view.text.toString().trim()
            if (value.isNotEmpty()) {
                runCatching { context.startActivity(Intent(action, Uri.parse(uri(value)))) }
            }
        }
    }
    link(R.id.creatorEmail, { "mailto:$it" }, Intent.ACTION_SENDTO)
    link(R.id.creatorPhone, { "tel:$it" }, Intent.ACTION_DIAL)
    link(R.id.creatorWhatsapp, { "https://wa.me/" + it.filter(Char::isDigit) }, Intent.ACTION_VIEW)
}
