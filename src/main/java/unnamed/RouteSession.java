/*
 * Payload that starts with an empty component and a reference number, and later exposes aiding
 * data taken from its result.
 */
package unnamed;

public final class RouteSession extends RrlpPayload
{
    public ChoiceD result;

    public RouteSession(int referenceNumber) throws Exception
    {
        decoded = new ReferenceBlock();
        decoded.component = new ChoiceMessage();
        // The component starts with no alternative selected.
        decoded.component.selectNone();
        decoded.referenceNumber = new Asn1Integer(referenceNumber);
    }

    /**
     * result must be set before this call. A null extension gives null rather than an exception.
     */
    public final AidingPair buildData()
    {
        if(result.extension == null)
        {
            return null;
        }
        else
        {
            return result.extension.aidingPair;
        }
    }
}
