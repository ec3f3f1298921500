package LordeFen;

/**
 * Creates remoting protocol instances.
 */
class RemotingProtocolFactory extends ProtocolFactoryBase {

    public static String PROTOCOL_MYSQL = "MYSQL";
    public static String PROTOCOL_TDS = "TDS";

    /**
     * Creates and connects the protocol instance for the given protocol name.
     * @param protocol the protocol name.
     * @return the connected instance.
     * @throws SqlException if the protocol is not supported or the connection fails.
     */
    @Override
    public RemotingProtocol createProtocol(
            String productName,
            String protocol,
            ProtocolProperties protocolProperties) 
        throws SqlException
    {
        RemotingProtocol remotingProtocol = null;
        // Only MYSQL is accepted, ignoring case; TDS and any other name reach the error. A null
        // protocol throws here.
        if (protocol.equalsIgnoreCase(PROTOCOL_MYSQL)) {
            // Properties are set and initialize runs before connect.
            remotingProtocol = new MysqlProtocol();
            ((MysqlProtocol)remotingProtocol).setProperties(protocolProperties);
            ((MysqlProtocol)remotingProtocol).initialize(); 
            remotingProtocol.connect(productName, 
                    new MysqlChannelFactory());
        } else {
            throw ErrorMessages.newException(
                    "",
                    ErrorMessages.format(
                        "The {0} protocol is not supported in this version of {1}.", 
                        new Object[] {protocol,productName+" Remoting JDBC"}),
                    new Object[0]);
        }
        

        return remotingProtocol;
    }

}
