/*
 * Declares attribute-ID arrays for font families, font entries, color state list items and
 * gradient colors, all filled once in the static initializer. Each array is passed whole when
 * reading styled attributes, and an attribute's index in its array is how its value is then looked
 * up.
 */
package androidx.core;

public abstract class R$styleable {
    
    public static final int[] ColorStateListItem;
    
    public static final int[] FontFamily;
    
    public static final int[] FontFamilyFont;
    
    public static final int[] FontFamilyProviderFallback;
    
    public static final int[] GradientColor;
    
    public static final int[] GradientColorItem;
    
    static {
        FontFamily = new int[] {
            2130969165,
            2130969166,
            2130969167,
            2130969168,
            2130969169,
            2130969170,
            2130969171,
            2130969172
        };
        FontFamilyFont = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969163,
            2130969173,
            2130969174,
            2130969175,
            2130970057
        };
        // Reuses two IDs from FontFamily and one from FontFamilyFont, so one attribute can sit at
        // different indexes in different arrays.
        FontFamilyProviderFallback = new int[] {
            2130969171,
            2130969172,
            2130969174
        };
        ColorStateListItem = new int[] {
            16843173,
            16843551,
            16844359,
            2130968623,
            2130969294
        };
        GradientColor = new int[] {
            16843165, 
            16843166, 
            16843169, 
            16843170, 
            16843171, 
            16843172, 
            16843265, 
            16843275, 
            16844048, 
            16844049, 
            16844050, 
            16844051
        };
        // Its first ID also opens ColorStateListItem.
        GradientColorItem = new int[] {
            16843173,
            16844052
        };
    }
}
