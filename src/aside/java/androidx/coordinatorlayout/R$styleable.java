/*
 * Holds attribute-ID arrays for CoordinatorLayout and its child layout params; code reading styled
 * attributes looks values up by position in each array, so element order is fixed.
 */
package androidx.coordinatorlayout;

public abstract class R$styleable {
    
    public static final int[] CoordinatorLayout_Layout;
    
    public static final int[] CoordinatorLayout;
    
    static {
        CoordinatorLayout = new int[] {
            2130969293,
            2130969820
        };
        CoordinatorLayout_Layout = new int[] {
            16842931,
            2130969308,
            2130969309,
            2130969310,
            2130969359,
            2130969369,
            2130969370
        };
    }
}
