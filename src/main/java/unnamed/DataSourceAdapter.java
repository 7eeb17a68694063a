package unnamed;

/**
 * Gives access to the extension data of a decoded reference block.
 */
public final class DataSourceAdapter extends
		RrlpPayload {

	/**
	 * Decoded component content.
	 */
	private ChoiceD content;

	/**
	 * Decode from a Reference Block.
	 */
	public DataSourceAdapter(ReferenceBlock block) {
		super();

		this.decoded = block;

		// decode component
		this.content = (ChoiceD) this.decoded.component.content;
	}

	/**
	 * Return the first element of the extension, or null if there is none.
	 */
	public final AidingPair buildData() {
		return ((this.content.extension == null) ? null : this.content.extension.first);
	}

}
