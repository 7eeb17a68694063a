/*
 * Base of the data blocks that engine messages hold, such as EmptyDataBlock; it holds nothing
 * itself.
 */
package unnamed;

public abstract class AbstractBlock {
}
