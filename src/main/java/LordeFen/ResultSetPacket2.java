package LordeFen;

import java.util.Vector;

class ResultSetPacket2 {

	public byte[] header = null;
	public MetaRecord meta = new MetaRecord();
	public InfoRecord info = new InfoRecord();
	public byte[] payload = ByteConstants.EMPTY_BYTES;
	public Vector<EntryRecord> entries = null;
	public byte[] trailer = ByteConstants.EMPTY_BYTES;
	
	public void readFrom(FrameReader reader) {
		reader.readHeader();
		reader.enter();
		reader.readHeader();
		meta.readFrom(reader);
		header = reader.readBytes();
		info.readFrom(reader);
		payload = reader.readRaw();
		if (reader.hasNext()) {
			reader.enterTagged(160);
			entries = new Vector<EntryRecord>();
			reader.enter();
	        while (reader.hasNext()) {
	        	EntryRecord entry = new EntryRecord();
	        	entry.readFrom(reader);
	        	entries.add(entry);
	        }
	        reader.leave();
	        reader.leaveTagged();
		}
		reader.leave();
		trailer = reader.readBytes();
	}

}
