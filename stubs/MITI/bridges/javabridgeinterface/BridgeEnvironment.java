// Plain stand-in for the host framework that loads bridges: where the host keeps its jars.
package MITI.bridges.javabridgeinterface;

import java.io.File;

public class BridgeEnvironment {
    private final File javaDirectory;

    public BridgeEnvironment(File javaDirectory) { this.javaDirectory = javaDirectory; }

    public File getJavaDirectory() { return javaDirectory; }
}
