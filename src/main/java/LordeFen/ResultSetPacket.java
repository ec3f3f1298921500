package LordeFen;

class ResultSetPacket {
	public ResultHeader header = new ResultHeader();
	public ResultStatus status = new ResultStatus();
	public byte[] payload = ByteConstants.EMPTY_BYTES;
	
	public void read( FrameReader body, int messageLength ) {
		body.beginMessage( messageLength );
		this.header.read(body);
		this.status.read(body);
		
		this.payload = body.readBytes();
		
		body.endMessage();
	}
}
