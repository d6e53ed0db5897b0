// Plain stand-in for the host framework that loads bridges: the multi-model manager a bridge is run with.
package MITI.sdk.mix;

import java.io.File;

public class MIRMixManager {
    /** In this stand-in a multi-model is kept in the model file it is asked for. */
    public static File getMultiModelFile(File modelFile) { return modelFile; }
}
