// Plain stand-in for the host framework that loads bridges: the bridge's logger, handed on to the file-system
// processor; messages go through MessageLiteral.log.
package MITI.util.log;

public class MIRLogger { }
