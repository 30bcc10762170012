/*
 * Writes one packet in order: a reserved length field, then the short type, then the data bytes,
 * and finally passes 21 to writeLength.
 */
package pdf;

class PacketSender extends PathWriter {
  public PacketSender(SwfWriter parent) {
    super(parent);
  }

  public void sendPacket(byte[] data, short type) {
    LengthPrefixedWriter packetWriter = new LengthPrefixedWriter(getSwfWriter());
    packetWriter.reserveLength();

    getOutput().writeShort(type);
    getOutput().writeBytes(data);

    packetWriter.writeLength(21);
  }
}
