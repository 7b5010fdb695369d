package com.syritia.bukvichko.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Цвета дизайн-системы. Доступны напрямую через
 * [com.syritia.bukvichko.ui.theme.Bukvichko.colors].
 */
class BukvichkoColors(
  val background: Color,
  val foreground: Color,
  val paper: Color,
  val ink: Color,
  val card: Color,
  val primary: Color,
  val primaryForeground: Color,
  val primarySoft: Color,
  val secondary: Color,
  val muted: Color,
  val mutedForeground: Color,
  val accent: Color,
  val accentForeground: Color,
  val destructive: Color,
  val destructiveForeground: Color,
  val border: Color,
  val ring: Color,
  val star: Color,
  val starEmpty: Color,
  val starEdge: Color,
  val success: Color,
  val successSoft: Color,
  val gentle: Color,
  val gentleSoft: Color,
  val locked: Color,
  val guide: Color,
  val guideStrong: Color,
  val target: Color,
  val bubble: Color,
  // Level colours.
  val level1: Color,
  val level2: Color,
  val level3: Color,
)
