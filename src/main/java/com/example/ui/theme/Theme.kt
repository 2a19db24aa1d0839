/*
 * Maps the shared palette onto Material 3 dark and light color schemes and applies one of them,
 * with Typography, to a composable subtree.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Bright cyan accents carry near-black text for contrast; roles left unset keep Material 3 dark
 * defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = CyberPrimary,
    onPrimary = CyberBlack,
    secondary = CyberSecondary,
    onSecondary = CyberBlack,
    tertiary = CyberTertiary,
    onTertiary = Color.White,
    background = CyberBlack,
    onBackground = CyberTextPrimary,
    surface = CyberDeepGrey,
    onSurface = CyberTextPrimary,
    surfaceVariant = CyberMediumGrey,
    onSurfaceVariant = CyberTextSecondary,
    error = ErrorAccent,
    onError = Color.White,
    outline = CyberBorder
)

/**
 * Mirrors the dark scheme role by role, but white text sits on the deeper teal and blue accents,
 * and the error color is shared.
 */
private val LightColorScheme = lightColorScheme(
    primary = LightTechPrimary,
    onPrimary = Color.White,
    secondary = LightTechSecondary,
    onSecondary = Color.White,
    tertiary = LightTechTertiary,
    onTertiary = LightTechTextPrimary,
    background = LightTechBackground,
    onBackground = LightTechTextPrimary,
    surface = LightTechSurface,
    onSurface = LightTechTextPrimary,
    surfaceVariant = LightTechCard,
    onSurfaceVariant = LightTechTextSecondary,
    error = ErrorAccent,
    onError = Color.White,
    outline = LightTechBorder
)

/**
 * The darkTheme default follows the system dark mode setting; passing it explicitly overrides
 * that, and content reads these values through MaterialTheme.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = Typography,
        content = content
    )
}
