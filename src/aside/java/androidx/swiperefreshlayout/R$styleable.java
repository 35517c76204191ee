/*
 * Holds SwipeRefreshLayout's single styled attribute ID, read at index 0.
 */
package androidx.swiperefreshlayout;

public abstract class R$styleable {
    
    public static final int[] SwipeRefreshLayout;
    
    static {
        SwipeRefreshLayout = new int[] {
            2130969844
        };
    }
}
