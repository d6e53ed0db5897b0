// Plain stand-in for the host framework that loads bridges: the base of a bridge's interface, through
// which the host reads the specification, builds the class path and creates the bridge.
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportBridge;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.util.log.MIRLogger;

import java.io.File;

public abstract class ImportBridgeInterfaceCommon {
    private static final String[] BASE_JARS = { "MIRModelBridge.jar" };
    private static final String[] THIRD_PARTY_JARS = { "MIRThirdParty.jar" };

    protected abstract String getBridgeClassName();

    protected abstract void addCommonParameters(Parameters parameters);

    public abstract BridgeSpecification getSpecification(String name) throws MIRException;

    protected abstract File getMIRMixManagerModelFile(File modelFile);

    public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger log)
        throws MIRException {
        classPath.addRelativePaths(environment.getJavaDirectory(), BASE_JARS);
    }

    protected void appendCommonThirdPartyDependencies(ClassPath classPath, MimbOptions options,
                                                      BridgeEnvironment environment, MIRLogger log) {
        classPath.addRelativePaths(environment.getJavaDirectory(), THIRD_PARTY_JARS);
    }

    public Parameters getParameters() {
        Parameters parameters = new Parameters();
        addCommonParameters(parameters);
        return parameters;
    }

    public ImportBridge createBridge() throws ReflectiveOperationException {
        return (ImportBridge) Class.forName(getBridgeClassName()).getDeclaredConstructor().newInstance();
    }
}
