package unnamed;

/**
 * An aided request message carrying a satellite list.
 */
public final class AidedRequest extends SatelliteListMessage
{
    /**
     * Used to construct an Aided Request message.
     */
    public AidedRequest(SatelliteList satList)
    {
        // Opcode 2 marks this message as an aided request.
        satellites = satList;
        opcode = 2;
    }

}
