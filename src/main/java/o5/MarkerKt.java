/*
 * Holds one empty static method that does nothing when called.
 */
package o5;

import kotlin.h1_2;

public final class MarkerKt {
   @h1_2(
      version = "1.9"
   )
   public static void noOp() {
   }
}
