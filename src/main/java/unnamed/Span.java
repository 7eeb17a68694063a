/*
 * One node in a linked list of column ranges carrying a coverage count.
 */
package unnamed;

public final class Span
{ public int start; public int end; public int count;
                 public Span next; }
