// Stand-in for the command object of the outside connection-session component (ConnectionSession.execute).
package LordeFen;

class SessionCommand
{
  final int type;
  final String text;

  SessionCommand(String text)
  {
    this(0, text, null, null);
  }

  SessionCommand(int type, String text, String textType, String attributes)
  {
    this.type = type;
    this.text = text;
  }
}
