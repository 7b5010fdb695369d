package com.syritia.bukvichko.ui.theme

import androidx.compose.runtime.Composable

/** Доступ к токенам: `Bukvichko.colors` внутри темы. */
object Bukvichko {
  val colors: BukvichkoColors
    /**
     * Composable getter, so it is readable only during composition; returns the nearest provided
     * LocalBukvichkoColors value.
     */
    @Composable get() = LocalBukvichkoColors.current
}
