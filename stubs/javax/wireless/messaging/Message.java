package javax.wireless.messaging;

/** Stand-in for the JSR-120 message interface, which the emulator does not serve. */
public interface Message {
}
