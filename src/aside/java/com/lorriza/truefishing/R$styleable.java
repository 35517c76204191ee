/*
 * Attribute-ID arrays for the app's own widgets, each read by index.
 */
package com.lorriza.truefishing;

public abstract class R$styleable {
    public static final int[] Button;
    public static final int[] ChatScrollView;
    public static final int[] SmallButton;
    public static final int[] TackleTextView;

    static {
        ChatScrollView  = new int[] {2130968759};
        // Button, SmallButton and TackleTextView all share the ID at index 0; Button and
        // SmallButton also share index 1.
        Button          = new int[] {16843087, 16843375, 2130969780};
        SmallButton     = new int[] {16843087, 16843375};
        TackleTextView  = new int[] {16843087, 2130970086};
    }
}
