/*
 * Wraps content in a Material 3 theme whose color scheme is mapped from one of two app palettes,
 * chosen by the dark-theme flag. The same palette is also published through LocalBukvichkoColors,
 * so composables can read palette fields that have no Material slot. Shape sizes come from
 * BukvichkoShapes.
 */
package com.syritia.bukvichko.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * LightColors is what readers get when no BukvichkoTheme provider is above them; being a static
 * local, a changed value recomposes the whole provided subtree.
 */
val LocalBukvichkoColors = staticCompositionLocalOf { LightColors }

@Composable
fun BukvichkoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // darkTheme follows the system setting unless a caller overrides it.
    val colors = if (darkTheme) DarkColors else LightColors
    // The dark and light mappings differ only in onPrimaryContainer, which is foreground here and
    // ink in the light scheme; outline and outlineVariant share border in both.
    val scheme = if (darkTheme) {
        darkColorScheme(
            primary = colors.primary,
            onPrimary = colors.primaryForeground,
            primaryContainer = colors.primarySoft,
            onPrimaryContainer = colors.foreground,
            secondary = colors.ink,
            onSecondary = colors.primaryForeground,
            secondaryContainer = colors.secondary,
            onSecondaryContainer = colors.foreground,
            tertiary = colors.accent,
            onTertiary = colors.accentForeground,
            background = colors.background,
            onBackground = colors.foreground,
            surface = colors.card,
            onSurface = colors.foreground,
            surfaceVariant = colors.muted,
            onSurfaceVariant = colors.mutedForeground,
            error = colors.destructive,
            onError = colors.destructiveForeground,
            outline = colors.border,
            outlineVariant = colors.border,
        )
    } else {
        lightColorScheme(
            primary = colors.primary,
            onPrimary = colors.primaryForeground,
            primaryContainer = colors.primarySoft,
            onPrimaryContainer = colors.ink,
            secondary = colors.ink,
            onSecondary = colors.primaryForeground,
            secondaryContainer = colors.secondary,
            onSecondaryContainer = colors.foreground,
            tertiary = colors.accent,
            onTertiary = colors.accentForeground,
            background = colors.background,
            onBackground = colors.foreground,
            surface = colors.card,
            onSurface = colors.foreground,
            surfaceVariant = colors.muted,
            onSurfaceVariant = colors.mutedForeground,
            error = colors.destructive,
            onError = colors.destructiveForeground,
            outline = colors.border,
            outlineVariant = colors.border,
        )
    }
    // The provider sits outside MaterialTheme so content sees both the raw palette and the derived
    // scheme.
    CompositionLocalProvider(LocalBukvichkoColors provides colors) {
        // extraSmall and small both use sm, so Material components on those two tiers look the
        // same.
        MaterialTheme(
            colorScheme = scheme,
            shapes = Shapes(
                extraSmall = BukvichkoShapes.sm,
                small = BukvichkoShapes.sm,
                medium = BukvichkoShapes.md,
                large = BukvichkoShapes.lg,
                extraLarge = BukvichkoShapes.xl,
            ),
            content = content,
        )
    }
}
