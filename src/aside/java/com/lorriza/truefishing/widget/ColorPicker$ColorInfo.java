package com.lorriza.truefishing.widget;

/**
 * A color entry with a checked flag, whose equality and hash depend only on the color.
 */
public final class ColorPicker$ColorInfo {
    public final int color;
    public final boolean checked;

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ColorPicker$ColorInfo) {
                // checked is ignored, so two entries with the same color are equal whatever their
                // flags, and list lookups by equals match on color alone.
                if (this.color == ((ColorPicker$ColorInfo) other).color) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // The color int itself is the hash, which keeps it consistent with equals.
        return this.color;
    }

    public ColorPicker$ColorInfo(int color, boolean checked) {
        super();
        this.color = color;
        this.checked = checked;
    }
}
