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
	 * @param body the reader to read the frame from.
     */
    public void read(FrameReader body) {
    	body.beginFrame();
    	this.version = body.readInt();
    	this.header.read(body);
    	this.body.read(body);
    	body.endFrame();
    
    }
}
