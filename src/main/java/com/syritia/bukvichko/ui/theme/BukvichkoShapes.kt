/*
 * Provides one shared set of rounded-corner shapes, from 10 dp to 36 dp, so components reuse fixed
 * corner radii.
 */
package com.syritia.bukvichko.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Радиусы скруглений.
 */
object BukvichkoShapes {
  val sm = RoundedCornerShape(10.dp)
  val md = RoundedCornerShape(16.dp)
  val lg = RoundedCornerShape(22.dp)
  val xl = RoundedCornerShape(28.dp)
  val xxl = RoundedCornerShape(36.dp)
}
