// Plain stand-in for the host framework that loads bridges: the host's run options, which no call here reads.
package MITI.bridges.javabridgeinterface;

public class MimbOptions { }
