/*
 * Reads a result message in a fixed order: open with the tag, then header, status and payload
 * bytes, then close.
 */
package LordeFen;

class ResultSetPacket {
	public ResultHeader header = new ResultHeader();
	public ResultStatus status = new ResultStatus();
	/**
	 * Stays the empty array until read replaces it.
	 */
	public byte[] payload = ByteConstants.EMPTY_BYTES;
	
	public void read( FrameReader reader, int tag ) {
		reader.beginMessage( tag );
		this.header.read(reader);
		this.status.read(reader);
		
		this.payload = reader.readBytes();
		
		reader.endMessage();
	}
}
