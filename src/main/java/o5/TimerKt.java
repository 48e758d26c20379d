/*
 * Creates a java.util.Timer, naming its thread only when a non-null name is passed.
 */
package o5;

import a7.l_2;
import a7.m_2;

import java.util.Timer;

import kotlin.b1_2;

public final class TimerKt {
   @l_2
   @b1_2
   public static final Timer newTimer(@m_2 String name, boolean isDaemon) {
      return name == null ? new Timer(isDaemon) : new Timer(name, isDaemon);
   }
}
