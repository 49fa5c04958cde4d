/*
 * Shows the text of a cached config file in a full-width, centered EditText and copies that text
 * to the clipboard whenever the dialog is shown. On the first show, super.show runs onCreate,
 * which fills the field through getConfigFile and readFile. The copy then reads the field back. A
 * missing or unreadable file gives an empty field, and that empty text is still copied.
 */
package ikil.ikiq.ikij.ikim.ikij

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import com.lorririx.logic.R
import com.lorririx.logic.VpnApplication
import vpn.app.common.utils.ToastUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class ConfigEditDialog constructor(context: Context) : Dialog(context, R.style.AlertDialogTheme) {

    /**
     * Uses the external files dir, falling back to filesDir when it is null or throws. Creates the
     * config subfolder but not the file itself.
     */
    fun getConfigFile(context: Context): File {
        val path = try {
            context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: context.filesDir
        val dirs = File(path, "config")
        if (!dirs.exists()) {
            dirs.mkdirs()
        }
        return File(dirs, "remote_local_cache.conf")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_edit_proxy_config)
        val d = window?.windowManager?.defaultDisplay
        window?.attributes?.let { params ->
            d?.let {
                // Width in raw display pixels, so the window spans the whole screen width.
                params.width = it.width

            }
        }
        setCanceledOnTouchOutside(true)
        var content = findViewById<EditText>(R.id.configEt)
        content.setText(readFile(getConfigFile(context)))
    }

    override fun show() {
        super.show()
        val content = findViewById<EditText>(R.id.configEt)
        copyToClipboard(content.text.toString())
    }

    /**
     * Any read error yields "", and errors while closing the reader are ignored.
     */
    fun readFile(file: File): String {
        var reader: InputStreamReader? = null
        return try {
            reader = InputStreamReader(FileInputStream(file), "UTF-8")
            reader.readText()
        } catch (e:Exception){
            ""
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns false if any step throws, in which case no toast is shown.
     */
    fun copyToClipboard(host: String): Boolean {
        try {
            val clipboard =
                VpnApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val myClip =
                ClipData.newPlainText("config", host)
            clipboard.setPrimaryClip(myClip)
            ToastUtils.show(
                VpnApplication.instance,
                "Copied to pasteboard"
            )
            return true
        } catch (ex: Exception) {
            return false
        }
    }

}
