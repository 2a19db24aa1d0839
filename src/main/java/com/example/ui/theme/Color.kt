package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Cyber-Tech Dynamic Palette
val CyberBlack = Color(0xFF0C0E12)
val CyberDeepGrey = Color(0xFF14171E)      // Surface Grey
val CyberMediumGrey = Color(0xFF1F2430)    // Card Surface Grey
val CyberBorder = Color(0xFF2E3547)        // Thin soft border edges

/**
 * CyberTextAccent repeats this value; change both to keep accent text matching primary.
 */
val CyberPrimary = Color(0xFF00FFC4)
val CyberSecondary = Color(0xFF00E5FF)
val CyberTertiary = Color(0xFF1A2332)

val CyberTextPrimary = Color(0xFFE2E8F0)
val CyberTextSecondary = Color(0xFF94A3B8) // Muted Grey
val CyberTextAccent = Color(0xFF00FFC4)

// Sunlight Mode Tech Palette
val LightTechBackground = Color(0xFFF8FAFC) // Cool Tech Light Grey-Blue background
val LightTechSurface = Color(0xFFFFFFFF)    // Pure white surfaces
val LightTechCard = Color(0xFFEDF2F7)       // Light Tech Gray cards
val LightTechBorder = Color(0xFFCBD5E1)     // Soft Cool Grey border

/**
 * LightTechTextAccent repeats this value, so update both together.
 */
val LightTechPrimary = Color(0xFF0D9488)
val LightTechSecondary = Color(0xFF0284C7)
val LightTechTertiary = Color(0xFFF1F5F9)

val LightTechTextPrimary = Color(0xFF0F172A) // Very deep crisp black text
val LightTechTextSecondary = Color(0xFF475569) // Gray secondary text
val LightTechTextAccent = Color(0xFF0D9488)


// Accent Colors
val ErrorAccent = Color(0xFFEF4444)
val WarningAccent = Color(0xFFF59E0B)
val SuccessAccent = Color(0xFF10B981)
