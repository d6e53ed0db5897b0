// Plain stand-in for the host framework that loads bridges: only what the bridge calls.
package MITI;

public class MIRException extends Exception {
    public MIRException(String message) { super(message); }
    public MIRException(Throwable cause) { super(cause); }
    public MIRException(String message, Throwable cause) { super(message, cause); }
}
