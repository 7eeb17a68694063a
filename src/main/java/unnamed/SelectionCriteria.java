/*
 * Criteria for choosing a location provider; Engine.create and LocationProvider.selectProvider take
 * them, and the default criteria accept any provider.
 */
package unnamed;

public class SelectionCriteria {
}
