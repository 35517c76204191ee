/*
 * Declares a final PrimitiveKind subclass whose nine static fields are created when the class
 * initializes, each by passing the same int to the superclass.
 */
package kotlinx.serialization.descriptors;

public final class PrimitiveKind$INT extends PrimitiveKind {
    /**
     * Each field gets its own object from a separate new, so the nine are distinct references
     * despite identical arguments.
     */
    public static final PrimitiveKind$INT INSTANCE$1 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$2 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$3 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$4 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$5 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$6 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$7 = new PrimitiveKind$INT(29);
    public static final PrimitiveKind$INT INSTANCE$8 = new PrimitiveKind$INT(29);

    /**
     * Public, so callers can create further instances.
     */
    public PrimitiveKind$INT(int i) {
        super(i);
    }
}
