/*
 * Declares a final StructureKind subclass with four static instances, each a distinct object built
 * by passing the same int to the superclass constructor.
 */
package kotlinx.serialization.descriptors;

public final class StructureKind$MAP extends StructureKind {
    public static final StructureKind$MAP INSTANCE$1 = new StructureKind$MAP(29);
    public static final StructureKind$MAP INSTANCE$2 = new StructureKind$MAP(29);
    public static final StructureKind$MAP INSTANCE = new StructureKind$MAP(29);
    public static final StructureKind$MAP INSTANCE$3 = new StructureKind$MAP(29);

    public StructureKind$MAP(int i) {
        super(i);
    }
}
