package app.loader;

/**
 * Base of a parsed text block (MemorySize): keeps the block's first line as its name.
 */
public class Descriptor
{
    public final String name;

    public Descriptor(final String name) {
        this.name = name;
    }
}
