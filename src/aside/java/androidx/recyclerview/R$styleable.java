/*
 * Holds the twelve attribute IDs read for RecyclerView; each entry's position is its index when
 * reading styled values, so order must stay fixed.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    
    public static final int[] RecyclerView;
    
    static {
        RecyclerView = new int[] {
            16842948,
            16842987,
            16842993,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969307,
            2130969711,
            2130969787,
            2130969798
        };
    }
}
