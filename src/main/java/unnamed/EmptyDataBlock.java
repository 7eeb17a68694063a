/*
 * An AbstractBlock subclass that adds no fields or behaviour of its own.
 */
package unnamed;

public final class EmptyDataBlock extends AbstractBlock
{
    public EmptyDataBlock()
    {
    }
}
