package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.AppViewModel
import com.example.ui.SetupScreen
import com.example.ui.UnlockScreen
import com.example.ui.UnlockedScreen
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val vm: AppViewModel = viewModel()
            val themeMode by vm.themeMode.collectAsState()
            val configured by vm.isConfigured.collectAsState()
            val unlocked by vm.isUnlocked.collectAsState()
            // Theme modes: 0 follows the system, 1 light, 2 dark.
            MyApplicationTheme(darkTheme = if (themeMode == 0) isSystemInDarkTheme() else themeMode == 2) {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    when {
                        !configured -> SetupScreen(vm)
                        !unlocked -> UnlockScreen(vm)
                        else -> UnlockedScreen(vm)
                    }
                }
            }
        }
    }
}
