// Plain stand-in for the host framework that loads bridges: the per-file format detection, which this
// stand-in does not do; the walker only counts files.
package MITI.bridges.filesystem.processor;

import MITI.bridges.filesystem.ImportBridge;
import MITI.util.log.MIRLogger;

public class FileSystemProcessor {
    public FileSystemProcessor(String name, String misc, MIRLogger logger, ImportBridge bridge) { }
}
