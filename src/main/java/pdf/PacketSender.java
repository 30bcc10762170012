package pdf;

class PacketSender extends PathWriter {
  public PacketSender(FieldNode parent) {
    super(parent);
  }

  public void sendPacket(byte[] data, short type) {
    LengthPrefixedWriter packetWriter = new LengthPrefixedWriter(getFieldNode());
    // The length slot is reserved first so it precedes the type and payload it covers.
    packetWriter.reserveLength();

    getWriter().writeShort(type);
    getWriter().writeBytes(data);

    packetWriter.writeLength(21);
  }
}
