/*
 * Holds the colours, accent tint components, animation durations and alpha helper shared by the
 * client screens. Some colours are bare RGB that callers OR an alpha byte into, while others
 * already carry alpha in the top byte.
 */
package renrilor.client;

/**
 * Shared style constants for the Challenge Roulette menu aesthetic.
 */
public class StyleConstants {

	// === Core palette ===
	public static final int BG_DARK = 0x0B0B1A;
	/**
	 * Colours written with eight hex digits carry their own alpha; the same navy as BG_DARK
	 * appears at two opacities here.
	 */
	public static final int BG_CARD = 0xBB0B0B1A;
	public static final int BG_PANEL = 0xCC0B0B1A;
	public static final int BG_TOOLTIP = 0xCC0B0B1A;
	public static final int BG_TRANSPARENT = 0x33000000;
	public static final int BG_DRUM = 0x44000000;
	public static final int BG_DRUM_SHADOW = 0x22000000;
	public static final int BG_SHADOW = 0x55000000;

	// Gold scale
	public static final int GOLD = 0xDAA520;
	public static final int GOLD_BRIGHT = 0xFFD700;
	/**
	 * GOLD's RGB with fixed alpha 0x44 and 0x66 baked in.
	 */
	public static final int GOLD_DIM = 0x44DAA520;
	public static final int GOLD_MID = 0x66DAA520;

	// Text whites
	public static final int WHITE = 0xFFFFFF;
	public static final int GRAY_LIGHT = 0xCCCCCC;
	public static final int GRAY = 0xAAAAAA;
	public static final int GRAY_DARK = 0x888888;

	// Difficulty colors
	public static final int GREEN = 0x55FF55;
	public static final int GREEN_BRIGHT = 0x44FF44;
	public static final int RED = 0xFF4444;
	public static final int BLUE = 0x55AAFF;
	public static final int ORANGE = 0xFF8800;

	// Race colors
	public static final int RACE_GREEN = 0xFF44FF44;
	/**
	 * Same RGB as RACE_GREEN but without the opaque alpha byte.
	 */
	public static final int RACE_GREEN_GLOW = 0x44FF44;
	public static final int RACE_BLUE = 0x55AAFF;

	// Background tint
	public static final int ACCENT_R = 0x12;
	public static final int ACCENT_G = 0x0E;
	public static final int ACCENT_B = 0x1E;

	// Animation durations (ms)
	public static final int ENTRANCE_MS = 400;
	public static final int TOOLTIP_FADE_MS = 150;

	// Helpers
	public static int whiteAlpha(float alpha) {
		// Shift binds tighter than OR, so the scaled alpha lands in the top byte; 0.5 gives 127,
		// i.e. 0x7FFFFFFF.
		return ((int)(alpha * 255)) << 24 | 0xFFFFFF;
	}
}
