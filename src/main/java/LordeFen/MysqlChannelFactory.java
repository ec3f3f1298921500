/*
 * Builds a MysqlConnection from the connection properties plus the given server and port.
 */
package LordeFen;

// Makes the connection (channel) to a MySQL server from connection properties.
class MysqlChannelFactory {
  public MysqlConnection createChannel(ConnectionProperties3 properties, String server, int port, boolean uncontrolled) throws SqlException {
    // Database, User and Password are passed through as strings. UseSSH falls back to false and
    // SSHPort to 22 through the defaults given to the parse helpers.
    return new MysqlConnection(properties, server, port, properties.getProperty("Database"), properties.getProperty("User"), properties.getProperty("Password"),
        OperatingSystemUtil.parseBoolean(properties.getProperty("UseSSH"), false), properties.getProperty("SSHServer"),
        OperatingSystemUtil.parseInt(properties.getProperty("SSHPort"), 22), properties.getProperty("SSHUser"), properties.getProperty("SSHPassword"),
        properties.getProperty("SSHServerFingerPrint"), uncontrolled);
  }
}
