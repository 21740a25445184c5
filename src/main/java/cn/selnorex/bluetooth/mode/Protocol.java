package cn.selnorex.bluetooth.mode;

/**
 * One setting asked through the protocol-set request; value holds the watch's answer.
 */
public class Protocol {
    public int id;
    public byte[] value;

    public Protocol(int id, byte[] value) {
        this.id = id;
        this.value = value;
    }
}
