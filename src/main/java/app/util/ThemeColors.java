package app.util;

/**
 * The remote theme's primary colour once the online window has set it.
 */
public class ThemeColors {
    public static int primaryColor;
}
