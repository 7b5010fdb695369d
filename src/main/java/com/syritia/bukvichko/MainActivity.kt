/*
 * Shows the app's title screen and, when the process starts, asks Updates whether a newer build is
 * published, offering it in a dialog. The check runs on AppScope and writes its result into the
 * Compose state offer, so recomposition draws the AlertDialog over the title whenever a result
 * arrives. Every way of answering the dialog clears offer; Install also downloads the package and
 * passes it to the installer on the same scope.
 */
package com.syritia.bukvichko

import android.os.Bundle
import android.text.format.Formatter
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syritia.bukvichko.ui.theme.Bukvichko
import com.syritia.bukvichko.ui.theme.BukvichkoTheme
import com.syritia.bukvichko.ui.theme.Dimens
import com.syritia.bukvichko.update.AppScope
import com.syritia.bukvichko.update.Startup
import com.syritia.bukvichko.update.UpdateInfo
import com.syritia.bukvichko.update.Updates
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /** The newer version found at start, until the user answers. */
    private var offer by mutableStateOf<UpdateInfo?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs on AppScope, not on the activity's own lifecycle scope. If check throws,
        // for example UpdateException, the assignment never happens, offer stays null and no
        // dialog is shown.
        Startup.once { AppScope.launch { offer = Updates.check() } }
        setContent {
            BukvichkoTheme {
                Box(
                    Modifier.fillMaxSize().background(Bukvichko.colors.background).padding(Dimens.sp7),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    Text(stringResource(R.string.app_name), color = Bukvichko.colors.foreground)
                }
                // The dialog exists only while offer is non-null. Dismissing, Later and Install
                // all set it back to null.
                offer?.let { info ->
                    AlertDialog(
                        onDismissRequest = { offer = null },
                        title = { Text("Update ${info.versionName}") },
                        text = {
                            val size = info.sizeBytes?.let { Formatter.formatShortFileSize(this, it) }
                            Text(listOfNotNull(info.notes, size).joinToString("\n"))
                        },
                        confirmButton = {
                            TextButton(onClick = {
                                offer = null
                                AppScope.launch { Updates.install(this@MainActivity, info) }
                            }) { Text("Install") }
                        },
                        dismissButton = { TextButton(onClick = { offer = null }) { Text("Later") } },
                    )
                }
            }
        }
    }
}
