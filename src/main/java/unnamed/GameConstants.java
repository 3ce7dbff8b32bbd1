package unnamed;

/**
 * Layout assumes a 128 × 128 screen. The softkey boxes fill the bottom 12 rows, with the right one
 * ending at x 128. creditLines is passed to the engine constructor.
 */
public class GameConstants {
   public static final int[][] standPositions = new int[][]{{96, 20}, {72, 11}, {47, 24}, {46, 0}, {71, 34}};

   /** X-Positionen der Icons in der oberen Leiste. */
   public static final int[] counterX = new int[]{2, 31, 64, 95, 1, 95};
   /** Y-Positionen der Icons in der oberen Leiste. */
   public static final int[] rowOffsets = new int[]{1, 1, 1, 1, 14, 14};
   public static final int[][] standImageX = new int[][]{{68, 48, 42}, {43, 18, 21}, {53, 49, 46}, {51, 48, 38}, {45, 36, 27}};
   public static final int[][] standImageY = new int[][]{{56, 33, 40}, {42, 24, 29}, {57, 38, 42}, {36, 12, 16}, {73, 47, 52}};

    /** Hintergrundbilder der Standorte. */
	public static final String[] backgroundFiles = new String[]{"Suburb.png", "Park.png", "Town.png", "Beach.png", "Mall.png"};

	/** Namen der Standorte. */
	public static final String[] locationNames = new String[]{"Vorort", "Park", "Zentrum", "Strand", "Mall"};

	/** Die Copyright-Zeilen. */
	public static final String[] creditLines = new String[]{"(c)2003-2004. Acme", "Games Corp.", "Alle Rechte vorbehalten."};

   /** Rechteck für den linken Softkey. */
   public static final Box leftButtonRect = new Box(0, 116, 38, 12);
   /** Rechteck für den rechten Softkey. */
   public static final Box rightButtonRect = new Box(90, 116, 38, 12);
}
