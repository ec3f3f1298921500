package LordeFen;

/**
 * Protocol frame: version, header and body.
 */
class ProtocolFrame{
	
	public int version = 0;
	public FrameHeader header = new FrameHeader();
	public FrameBody body = new FrameBody(49);

	/**
	 * Reads the whole protocol frame.
	 * @param reader the reader to read the frame from.
     */
    public void read(FrameReader reader) {
    	// Fields are read in order: version, then header, then body. That order must match how the
    	// frame was written.
    	reader.beginFrame();
    	this.version = reader.readInt();
    	this.header.read(reader);
    	this.body.read(reader);
    	reader.endFrame();
    
    }
}
