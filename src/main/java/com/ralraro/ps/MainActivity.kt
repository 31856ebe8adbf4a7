/*
 * Hosts the whole app in one activity: it keeps the display awake while the window is shown, draws
 * content behind transparent system bars, and hands the UI to the navigation graph inside the app
 * theme.
 */
package com.ralraro.ps

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.ralraro.ps.navigation.NavGraph
import com.ralraro.ps.theme.OmniuspsTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Dark bar styles keep the bar icons light whatever the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb()),
            navigationBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb())
        )
        setContent {
            OmniuspsTheme { NavGraph() }
        }
    }
}
