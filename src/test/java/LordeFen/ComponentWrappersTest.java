package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComponentWrappersTest
{
  final List<String> events = new ArrayList<>();

  <T> T listener(Class<T> type)
  {
    // Each listener records every call as its method name plus arguments and returns null. A
    // listener method with a primitive return type would therefore fail on unboxing.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          events.add(method.getName() + Arrays.toString(args));
          return null;
        }));
  }

  @Test
  void sshSessionConfiguresClient()
  {
    SshSession session = new SshSession(listener(SshListenerDelegate.class));
    // A bare name reads a setting; name=value sets it and returns the new value.
    assertEquals("22", session.runCommand("Port"));
    assertEquals("none,zlib", session.runCommand("CompressionAlgorithms"));
    assertEquals("2222", session.runCommand("Port=2222"));
    assertEquals("2222", session.runCommand("Port"));
    // Only a setting fires the listener, with status 0 and the command text. Reads fire nothing.
    assertEquals(List.of("onStatus[0, Port=2222]"), events);
    assertThrows(RuntimeSshException.class, () -> session.runCommand("Bogus=1"));
  }

  @Test
  void sessionWrapperQueriesAndSendsCommands()
  {
    SessionWrapper session = new SessionWrapper(listener(SessionListener.class));
    assertEquals("AES256", session.queryValue("Cipher"));
    assertEquals("60", session.queryValue("ConnectTimeout"));
    session.sendCommand("Cipher=AES");
    session.sendMessage(5, "Cipher", "text", "");
    assertEquals("AES", session.queryValue("Cipher"));
    // sendCommand fires notifyStatus and then notifyMessage with 0. sendMessage fires
    // notifyMessage with its first argument. Both report the current Cipher value.
    assertEquals(List.of("notifyStatus[Cipher, 0, AES]", "notifyMessage[0, AES]", "notifyMessage[5, AES]"), events);
    assertThrows(RuntimeSshException.class, () -> session.sendCommand("Bogus"));
    assertThrows(RuntimeSshException.class, () -> session.sendMessage(1, "Bogus=2", null, null));
    assertThrows(RuntimeSshException.class, () -> session.queryValue("Bogus"));
  }

  @Test
  void scannerWrappersConfigureScanners()
  {
    ByteScannerWrapper bytes = new ByteScannerWrapper(listener(ByteScanListener.class));
    CharScannerWrapper chars = new CharScannerWrapper(listener(CharScanListener.class));
    assertEquals("false", bytes.parse("Quoted"));
    assertEquals("0", chars.parse("LineNumber"));
    assertEquals(";", bytes.parse("Delimiter=;"));
    assertEquals("7", chars.parse("Flags=7"));
    assertEquals(List.of("onMessage[0, Delimiter=;]", "onMessage[0, Flags=7]"), events);
    // Setting names are per scanner: LineNumber is known to the char scanner but rejected by the
    // byte scanner.
    assertThrows(RuntimeSshException.class, () -> bytes.parse("LineNumber"));
    assertThrows(RuntimeSshException.class, () -> chars.parse("Bogus"));
  }
}
