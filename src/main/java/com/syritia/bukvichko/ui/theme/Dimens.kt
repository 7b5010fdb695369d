package com.syritia.bukvichko.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Size tokens (dp). sp-scale: sp1=4, sp2=8, sp3=12, sp4=16, sp5=24, sp6=32, sp7=48.
 */
object Dimens {
  /**
   * Steps are uneven: +4 up to sp4 (16), then +8 to sp6 (32), then +16 to sp7.
   */
  val sp1 = 4.dp
  val sp2 = 8.dp
  val sp3 = 12.dp
  val sp4 = 16.dp
  val sp5 = 24.dp
  val sp6 = 32.dp
  val sp7 = 48.dp

  /** Absolute minimum tap target. */
  val touchMin = 64.dp

  /**
   * Smaller minimum touch target (48 dp) for non-kid-facing surfaces.
   */
  val touchParent = 48.dp
}
