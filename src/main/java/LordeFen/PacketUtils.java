package LordeFen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PacketUtils extends BaseHandler {

	public static boolean databaseIsSchema = false;

	public static boolean isDatabaseSchema(ConnectionProperties3 prop) {
		return OperatingSystemUtil.parseBoolean(prop.getProperty("DatabaseIsSchema"), databaseIsSchema);
	}

	public static void quoteIdentifier(StringBuilderUtil sb) {
		if (!sb.startsWith("`")) {
			final StringBuilderUtil quoted = new StringBuilderUtil();
			quoted.append("`");
			quoted.append(sb.getValue());
			quoted.append("`");
			sb.setValue(quoted.getValue());
		}
	}

	/**
     * Encrypts password for MySQL protocol versions prior to 4.1.
     * @param seed Server seed.
     * @param password Password to use in scramble.
     * @return Encrypted password as a byte array as long as the seed.
     */
    public static byte[] scramblePre41(byte[] seed, String password) {
	    if(OperatingSystemUtil.isEmpty(password))
	        return new byte[0];

	    long max = 0x3fffffffL;

	    long[] seedHash = PacketUtils.hashLongs(seed);
	    long[] passwordHash;

		try {
			passwordHash = PacketUtils.hashLongs(OperatingSystemUtil.getBytes(password.replaceAll("\\s",""), "UTF-8"));
		} catch (Exception ioe) {
			passwordHash = new long[0];
		}
	    
        long seed1 = (seedHash[0] ^ passwordHash[0]) % max;
        long seed2 = (seedHash[1] ^ passwordHash[1]) % max;

        byte[] returnBytes = new byte[seed.length];

        for (int i = 0; i < seed.length; i++) {
                seed1 = (seed1*3 + seed2)%max;
                seed2 = (seed1 + seed2 + 33)%max;
                double floatVal1 = seed1;
                floatVal1 = StrictMath.floor((floatVal1 / max) * 31) + 64;
                returnBytes[i] = (byte) floatVal1;
        }

        // One more randomization step
        seed1 = (seed1*3 + seed2)%max;
        double floatVal1 = seed1;
        floatVal1 = StrictMath.floor((floatVal1/max) * 31);
        byte feed = (byte) floatVal1;

        for (int i = 0; i < returnBytes.length; i++) {
                returnBytes[i] = (byte) (returnBytes[i]^feed);
        }

        return returnBytes;
	}

    /**
    * Encrypts password for MySQL protocol to use when using the caching_sha2_password plugin.
    * @param seed Server seed, in this case, the second seed sent from server.
    * @param password Password to use in scramble.
    * @return Encrypted password as a byte array of 32 bytes
    */
    public static byte[] scrambleCachingSha2(byte[] seed, String password) throws SqlException {
		if(OperatingSystemUtil.isEmpty(password))
			return new byte[0];

		try {

			byte[] passwordBytes = OperatingSystemUtil.getBytes(password, "UTF-8");

			/*
				XOR( SHA256(password), SHA256( SHA256( SHA256(password) ), seed) )
			*/
			byte[] fora = DigestUtils.digest("SHA256", passwordBytes);
			byte[] forb = DigestUtils.digest("SHA256", fora);
			
			PacketWriter ms = new PacketWriter();
			ms.write(forb);
			ms.write(seed);
			byte[] forc = DigestUtils.digest("SHA256", ms.toByteArray());

			return CryptoUtils.xor(fora, forc);
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e, new SqlErrorInfo(65539, "Unable to create response for caching_sha2_password auth"));
		}
    }

    /**
    * Encrypts password for MySQL protocol to use when using the sha256_password plugin.
    * @param seed Server seed, in this case, the second seed sent from server. Unused for sha256_password
    * @param password Password to use in scramble.
    * @return Encrypted password as a byte array consisting of the password UTF-8 bytes followed by a null termination (0 byte)
    */
    public static byte[] scrambleSha256(byte[] seed, String password) throws SqlException {
		if(OperatingSystemUtil.isEmpty(password))
			return new byte[0];

		try {
			byte[] passwordBytes = OperatingSystemUtil.getBytes(password, "UTF-8");
			int pwordLength = passwordBytes.length;

			// The password data consists of the password itself
			// followed by a NULL (0, 0x00) byte.
			byte[] nullTerminatedPasswordBytes = new byte[pwordLength + 1];
			System.arraycopy(passwordBytes, 0, nullTerminatedPasswordBytes, 0, pwordLength);
			nullTerminatedPasswordBytes[pwordLength] = 0;

			return nullTerminatedPasswordBytes;
		} catch(Exception e) {
			throw ExceptionFactory.wrap(e, new SqlErrorInfo(65539, "Unable to create response for caching_sha2_password auth"));
		}
    }

    /**
    * Encrypts password for MySQL protocol to use when using the mysql_native_password plugin.
    * @param seed Server seed, in this case, the second seed sent from server.
    * @param password Password to use in scramble.
    * @return Encrypted password as a byte array of 20 bytes
    */
    public static byte[] scrambleNative(byte[] seed, String password) throws SqlException {
		if(OperatingSystemUtil.isEmpty(password))
			return new byte[0];

		try {

			byte[] passwordBytes = OperatingSystemUtil.getBytes(password, "UTF-8");

			/*
				XOR( SHA1(password), SHA1( seed, SHA1( SHA1(password) ) ) )
			*/
			byte[] fora = DigestUtils.digest("SHA1", passwordBytes);
			byte[] forb = DigestUtils.digest("SHA1", fora);

			PacketWriter ms = new PacketWriter();
			ms.write(seed);
			ms.write(forb);

			byte[] forc = DigestUtils.digest("SHA1", passwordBytes);
			byte[] ford = DigestUtils.digest("SHA1", ms.toByteArray());
			byte[] result = new byte[20];

			for( int i=0; i<forc.length; i++ )
				result[i] = (byte)(forc[i] ^ ford[i]);
			
			return result;
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e, new SqlErrorInfo(65539, "Unable to create response for mysql_native_password"));
		}
    }

    public static int getPacketType(byte buf[], int len) throws SqlException {
		if (buf.length < 5) {
			throw ExceptionFactory.create(
				ErrorMessageBuilder.create("Cannot read bytes from the stream.").host(HostType.TCP).code(0).build());
		} else {
			return buf[4] & 0xFF;
		}
    }

    public static boolean isEofMarker(byte buf[], int size) throws SqlException {
		if (buf.length > 7 && buf[4] == PacketTypes.OK) {
			if (buf.length < 9) {
				throw ExceptionFactory.create(
					ErrorMessageBuilder.create("Cannot read bytes from the stream.").host(HostType.TCP).code(0).build());
			}
			int mask = (buf[8] & 0xFF) << 8 | (buf[7] & 0xFF);
			int msk2 = (mask & 8);
			return (msk2 == 8);
		}
		return false;
	}

	public static int readLengthEncodedInt(byte buf[], int size) throws ProtocolException {
		if (buf.length < 5) {
			throw new ProtocolException(1, ErrorMessageBuilder.format("Cannot read bytes from the stream."));
		} else {
			int c = buf[4] & 0xFF;
			switch (c) {
				case 252:
					return 0xFF & (buf.length >= 6 ? buf[5] : 0) | (0xFF00 & (buf.length >= 7 ? buf[6] : 0) << 8);
				case 253:
					return 0xFF & (buf.length >= 6 ? buf[5] : 0) | (0xFF00 & (buf.length >= 7 ? buf[6] : 0) << 8) | (0xFF0000 & (buf.length >= 8 ? buf[7] : 0) << 16);
				case 254:
					return 0;
				default:
					return c;
			}
		}
	}

	public static void parseHandshake(byte[] buf, int size, HandshakeHandler hh) throws SqlException {
		final PacketReader reader = new PacketReader(buf);
		byte protocolVersion = 0;
		StringBuilderUtil serverVersion = new StringBuilderUtil();
		int connectionId = 0;
		int serverCapabilities = 0;
		int serverLanguage = 0;
		int serverStatus = 0;
		StringBuilderUtil authPluginName  = new StringBuilderUtil();
		StringBuilderUtil authPluginData = new StringBuilderUtil();
		try {
			hh.setReader(reader);
			protocolVersion = (byte) reader.readByte();
			if (protocolVersion != 10) {
				throw ExceptionFactory.create(
					ErrorMessageBuilder.create("The driver supports only version 10 of the protocol.").host(HostType.TCP).code(0).build());
			}
			serverVersion.setValue(reader.readTerminatedString(null));
			connectionId = reader.readInt();
			authPluginData.setBytes(reader.readBytes(8), 8);
			reader.readByte();
			serverCapabilities = reader.readShort();
			serverLanguage = reader.readByte();
			serverStatus = reader.readShort();
			serverCapabilities = (int) (~0L & ((long) (0xffff & reader.readShort()) << 16 | serverCapabilities));
			if ((serverCapabilities & (0x1<<9)) <= 0) {
				throw ExceptionFactory.create(
						ErrorMessageBuilder.create("The protocol version must greater than 4.1.").host(HostType.TCP).code(0).build());
			}
			byte authPluginDataLength = (byte) reader.readByte();
			if (authPluginDataLength == 0) authPluginDataLength = 21;
			reader.readBytes(10);
			if ((serverCapabilities & (0x1 << 15)) > 0) {
				int len = authPluginDataLength - 8;
				if (len > 13) len = 13;
				authPluginData.appendBytes(reader.readBytes(len - 1), len - 1);
				reader.readByte(); // trailing 00
			}
			if ((serverCapabilities & (0x1 << 19)) > 0) {
				authPluginName.setValue(reader.readString(null, false));
			}
			byte[] seed = authPluginData.getBytes();
			int seedLength = authPluginData.length();
			hh.onHandshake(protocolVersion, serverVersion.getValue(), connectionId, seed, seedLength, serverCapabilities, serverLanguage, serverStatus, authPluginName.getValue());
		} catch (IOException ioe) {
			throw ExceptionFactory.wrap(ioe, new SqlErrorInfo.Builder()
				.host(HostType.TCP)
				.code(0)
				.message("Invalid handshake packet: {0}", new Object[]{OperatingSystemUtil.getMessage(ioe)})
				.build());
		}
	}

	public static void parseEof(byte[] buf, int size, EofHandler eof) throws SqlException {
		final PacketReader reader = new PacketReader(buf);
		int warningCount = 0;
		int serverStatus = 0;
		try {
			eof.setReader(reader);
			if (reader.readByte() != EofHandler.TYPE) {
				throw ExceptionFactory.create(
					ErrorMessageBuilder.create("Invalid packet header.").host(HostType.TCP).code(0).build());
			}
			if (reader.hasRemaining()) {
				warningCount = 0xffff & reader.readShort();
				serverStatus = 0xffff & reader.readShort();
			}
			eof.onEof((short)warningCount, (short)serverStatus);
		} catch (IOException ioe) {
			throw ExceptionFactory.wrap(ioe, new SqlErrorInfo(HostType.TCP, 0, "Invalid EOF packet"));
		}
	}

	public static void writeHandshakeHeader(int clientFlags, int maxPacketSize, PacketWriter out) {
		final byte[] filler = new byte[23];
		out.writeInt(clientFlags);
		out.writeInt(maxPacketSize);
		out.writeByte(0xff);
		out.write(filler);
	}

	public static void writeHandshakeResponse(String authPlugin, byte[] seed, final int seedLength, final int capabilities, int clientFlags, int maxPacketSize, String userName, String password, String dbName, int languageId, CharsetInfo charset, ArrayList<String> atts, PacketWriter out) throws SqlException {
		byte[] pluginData;
		if ((capabilities & 0x1<<19) > 0) {
			// Plugin name exists, the encoding differs
			if ("mysql_native_password".equals(authPlugin)) {
				pluginData = scrambleNative(seed, password);
			} else if ("mysql_old_password".equals(authPlugin)) {
				pluginData = scramblePre41(seed, password);
			} else if ("caching_sha2_password".equals(authPlugin)) {
				pluginData = scrambleCachingSha2(seed, password);
			} else if ("sha256_password".equals(authPlugin)) {
				pluginData = scrambleSha256(seed, password);
			} else {
				// Other plugins are not supported.
				throw ExceptionFactory.create(
					ErrorMessageBuilder.create("The authentication plugin '{0}' is not supported.", authPlugin).code(65539).host(HostType.TCP).build());
			}
		} else {
			pluginData = scrambleNative(seed, password);
		}
		if (atts != null && atts.size() > 0) {
			clientFlags |= (1<<20);
		}
		final byte[] filler = new byte[23];
		final int pl = pluginData.length;
		try {
			StringBuilderUtil sb = new StringBuilderUtil();
			out.writeInt(clientFlags);
			out.writeInt(maxPacketSize);
			out.writeByte(languageId);
			out.write(filler);
			out.writeCString(userName, charset);
			sb.setValue(password);
			if (sb.length() > 0) {
				// connect with authentication
				if ((capabilities & 0x1<<21) > 0) {
					// clientProtocol 41 (PLUGIN_AUTH_LENENC_CLIENT_DATA) then send packet length as length encode int
					out.writeLengthEncodedInt(pl);
					out.write(pluginData);
				} else if ((capabilities & 0x1<<15) > 0) {
					// clientProtocol 41 (SECURE_CONNECTION) then send packet length as one byte
					out.writeByte(pl);
					out.write(pluginData);
				} else {
					out.write(pluginData);
					out.writeString("\u0000", null);
				}
			} else {
				out.writeByte(0);
			}
			if ((capabilities & (1<<3)) > 0 && !OperatingSystemUtil.isEmpty(dbName)) {
				out.writeCString(dbName, charset);
			}
			if ((capabilities & 0x1<<19) > 0) {
				out.writeCString(authPlugin, charset);
			}
			if (atts != null && atts.size() > 0) {
				int attributesLength = 0;
				for (int z = 0 ; z < atts.size(); z ++) {
					attributesLength += getLengthEncodedSize(atts.get(z), charset);
				}
				out.writeLengthEncodedInt(attributesLength);
				for (int z = 0; z < atts.size(); z ++) {
					out.writeLengthEncodedString(atts.get(z), charset);
				}
			}
		} catch (IOException ioe) {
			throw ExceptionFactory.wrap(ioe, new SqlErrorInfo(HostType.TCP, 0, "Could not build handshake response packet"));
		}
	}

	private static int getLengthEncodedSize(String val, CharsetInfo charset) {
		try {
			int len = CryptoUtils.encode(val, charset.getEncoding()).length;
			if (len < 251) {
				len ++;
			} else if (len < (256 * 256 - 1)) {
				len += 3;
			} else if (len < (256 * 256 * 256 - 1)) {
				len += 4;
			} else {
				len += 9;
			}
			return len;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void writeQuit(PacketWriter out) {
		out.writeByte(1);
	}

	public static void writeQuery(String query, CharsetInfo csi, PacketWriter out) throws SqlException {
		try {
			out.writeByte(3);
			out.writeString(query, csi);
		} catch (IOException ioe) {
			throw ExceptionFactory.wrap(ioe, new SqlErrorInfo(HostType.TCP, 0, "Could not build COM_QUERY packet"));
		}
	}

	public static void writeBinlogDump(List<BinlogOption> opts, CharsetInfo cs, PacketWriter out) throws Exception {
		int serverId = 0;
		String fn = null;
		long lp = 0L;
		for (BinlogOption o : opts) {
			String n = o.getName();
			if (OperatingSystemUtil.equalsIgnoreCase(n, "server_id")) {
				serverId = OperatingSystemUtil.parseInt(o.getValue(), 0);
			} else if (OperatingSystemUtil.equalsIgnoreCase(n, "binlog_filename")) {
				fn = o.getValue();
			} else if (OperatingSystemUtil.equalsIgnoreCase(n, "binlog_pos")) {
				lp = OperatingSystemUtil.parseLong(o.getValue(), 0L);
			}
		}
		if (lp > 0xFFFFFFFFL) {
			throw ExceptionFactory.create(new SqlErrorInfo.Builder().code(65541).message("Could not build BINLOG_DUMP packet: position {0} out of range", Long.valueOf(lp)).toErrorInfo());
		}
		try {
			out.writeByte(0x12); // command byte
			out.writeUnsignedInt(lp);
			out.write(new byte[]{1,0}); // flag byte
			out.writeInt(serverId);
			out.writeString(fn, cs);
		} catch (IOException ioe) {
			throw ExceptionFactory.wrap(ioe, new SqlErrorInfo(HostType.TCP, 0, "Could not build BINLOG_DUMP packet"));
		}
	}

	public static int getMysqlType(String typeName, boolean unsigned) {
		StringBuilderUtil sb = new StringBuilderUtil();
		sb.setValue(typeName);
		sb.normalize();
		int mt = -1;
		if (sb.matches("CHAR")) mt = 254;
		else if (sb.matches("VARCHAR")) mt = 15;
		else if (sb.matches("DATE")) mt = 10;
		else if (sb.matches("DATETIME")) mt = 12;
		else if (sb.matches("NUMERIC") || sb.matches("DECIMAL") || sb.matches("DEC") || sb.matches("FIXED")) mt = 246;
		else if (sb.matches("YEAR")) mt = 13;
		else if (sb.matches("TIME")) mt = 11;
		else if (sb.matches("TIMESTAMP")) mt = 7;
		else if (sb.matches("SET")) mt = 248;
		else if (sb.matches("ENUM")) mt = 247;
		else if (sb.matches("BIT")) mt = 16;
		else if (sb.matches("TINYINT") || sb.matches("BOOL") || sb.matches("BOOLEAN")) mt = 1;
		else if (sb.matches("SMALLINT")) mt = 2;
		else if (sb.matches("MEDIUMINT")) mt = 9;
		else if (sb.matches("INT") || sb.matches("INTEGER")) mt = 3;
		else if (sb.matches("BIGINT")) mt = 8;
		else if (sb.matches("FLOAT")) mt = 4;
		else if (sb.matches("DOUBLE")) mt = 5;
		else if (sb.matches("REAL")) mt = 5;
		else if (sb.matches("TEXT") || sb.matches("TINYTEXT") || sb.matches("MEDIUMTEXT") || sb.matches("LONGTEXT")) mt = 254;
		else if (sb.matches("BLOB")) mt = 252;
		else if (sb.matches("LONGBLOB") || sb.matches("BINARY") || sb.matches("VARBINARY")) mt = 251;
		else if (sb.matches("MEDIUMBLOB")) mt = 250;
		else if (sb.matches("TINYBLOB")) mt = 249;
		else mt = 254;
		if (unsigned) mt += 500;
		return mt;
	}

	public static int getColumnLength(int mt) {
		int length = -1;
		switch(mt) {
			case 17:
			case 7: length = 19; break; // java.sql.Timestamp - 19 characters
			case 18:
			case 12: length = 19; break; // java.sql.Timestamp - 19 characters
			case 10: length = 10; break; // java.sql.Date - 10 characters
			case 11:
			case 19: length = 8; break; // java.sql.Time - 8 characters
			case 1: length = 3; break;
			case 9: length = 7; break;
			case 3: length = 10; break;
			case 2: length = 5; break;
			case 8: length = 19; break;
			case 4: length = 12; break;
			case 5: length = 22; break;
		}
		return length;
	}

	/**
	 * Returns column size, display size and decimals
	 */
	public static int[] getColumnSizes(String typeName, String length, String precision, String scale) throws Exception {
		int mt = getMysqlType(typeName, false);
		int sz = -1, dpsz = -1, dec = -1;
		switch(mt) {
			case 1:
			case 9:
			case 3:
			case 2:
			case 8: sz = dpsz = OperatingSystemUtil.parseInt(precision, getColumnLength(mt)); dec = OperatingSystemUtil.parseInt(scale, 0); break;
			case 4: sz = dpsz = OperatingSystemUtil.parseInt(precision, 12); dec = dpsz/2; break;
			case 5: sz = dpsz = OperatingSystemUtil.parseInt(precision, 22); dec = dpsz/2; break;
			case 7:
			case 12:
			case 14:
			case 17:
			case 18:
			case 10: sz = getColumnLength(12); dpsz = 0; dec = 0; break;
			case 19:
			case 11: sz = getColumnLength(11); dpsz = 0; dec = 0; break;
			case 13: sz = dpsz = getColumnLength(3); dec = 0; break;
			case 246:
			case 0: sz = dpsz = OperatingSystemUtil.parseInt(precision, 12); dec = OperatingSystemUtil.parseInt(scale, 12); break;
			case 15:
			case 254:
			case 253: if(typeName.equals("longtext")) {
				sz = Integer.MAX_VALUE;
			} else {
				sz = OperatingSystemUtil.parseInt(length, 2000);
			}
			dpsz = 0; dec = 0; break;
			case 250:
			case 249:
			case 251:
			case 252: sz = 65535; dpsz = 0; dec = 0; break;
			default:  sz = dpsz = OperatingSystemUtil.parseInt(precision, 2000); dec = OperatingSystemUtil.parseInt(scale, 0);
		}
		return new int[]{sz, dpsz, dec};
	}

	public static byte[] encryptAuthSwitch(byte[] password, byte[] seed, byte[] payload) throws Exception {
		PacketWriter out = new PacketWriter();
		out.write(password);
		out.writeByte(0);

		byte[] scrambled = CryptoUtils.xor(out.toByteArray(), seed);

		OaepCipher cipher = new OaepCipher();
		cipher.setInput(scrambled, 0, scrambled.length);

		if (0x01 == payload[0]) {
			byte[] publicKey = new byte[payload.length - 1];
			System.arraycopy(payload, 1, publicKey, 0, publicKey.length);
			cipher.setKey(publicKey);
			cipher.setMode(0);
			cipher.config("UseOAEP=true");
			cipher.config("MGF1HashAlgorithm=SHA1");
			cipher.encrypt();
			return cipher.getOutput();
		} else {
			throw ExceptionFactory.create(new SqlErrorInfo.Builder()
				.message("Unknown AuthSwitchResponse: {0}", new Object[]{OperatingSystemUtil.toHex(payload)})
				.host(HostType.TCP)
				.code(65539)
				.build());
		}

	}

	private static long[] hashLongs(byte[] hashData) {
		long h1 = 0x50305735L;
		long h2 = 0x12345671L;
		long h3 = 0x7;
		int x = 0;
		while(x < hashData.length) {
			long value = ((long)hashData[x]) & 0xff;
			h1 = (h1 ^ ((h1 & 63) + h3) * value + (h1 << 8));
			h2 = h2 + ((h2 << 8) ^ h1);
			h3 = h3 + value;
			x++;
		}
		return new long[] {h1 & 0x7fffffff, h2 & 0x7fffffff};
	}

	// The JDBC type code of a type name of the metadata tables.
	public static int getDataTypeCode(String typeName, String tinyInt1Type, int length) {
		boolean[] binary = new boolean[1];
		int type = PacketParser.getTypeCode(typeName, binary);
		return getJdbcType(type, length, false, binary[0], tinyInt1Type);
	}

}
