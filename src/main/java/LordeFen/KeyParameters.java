package LordeFen;

// DSA key parameters as unsigned big-endian numbers: p, q, g, y (public) and x (private).
public class KeyParameters {
  public byte[] prime;
  public byte[] subgroupOrder;
  public byte[] generator;
  public byte[] publicKey;
  public byte[] privateKey;
}
