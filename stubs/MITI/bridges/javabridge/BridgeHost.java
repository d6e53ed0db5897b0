// Example of the host's part, a plain stand-in for the framework that loads bridges: it asks the
// bridge's interface for its specification and parameters, creates the bridge by the class name
// the interface gives, fills the parameters from the command line and calls test, browse or run.
//   BridgeHost spec
//   BridgeHost test|browse|run "<parameter name>=<value>"...
package MITI.bridges.javabridge;

import MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeInterface;
import MITI.bridges.filesystem.ImportBridge;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class BridgeHost {
    static final String FAILED = "FAILED: ";

    public static void main(String[] args) {
        String result = execute(args);
        System.out.println(result);
        System.exit(result.startsWith(FAILED) ? 1 : 0);
    }

    /** What the host prints for the command: the specification, true, the model tree, or the failure. */
    public static String execute(String... args) {
        ImportBridgeInterface bridgeInterface = new ImportBridgeInterface();
        try {
            BridgeSpecification spec = bridgeInterface.getSpecification("MicrosoftAzureBlobStorage");
            if (args.length == 0 || args[0].equals("spec")) {
                return specification(bridgeInterface, spec);
            }
            BridgeOptions options = new BridgeOptions();
            for (int i = 1; i < args.length; i++) {
                String[] nameValue = args[i].split("=", 2);
                options.setValue(find(spec, nameValue[0]).getOption(), nameValue.length > 1 ? nameValue[1] : "");
            }
            ImportBridge bridge = bridgeInterface.createBridge();
            switch (args[0]) {
                case "test":
                    return String.valueOf(bridge.test(options));
                case "browse":
                    return tree(bridge.browse("", options), "");
                case "run":
                    return tree(bridge.run(options, new MIRMixManager()), "");
                default:
                    return FAILED + "unknown command '" + args[0] + "': spec, test, browse or run";
            }
        } catch (Exception ex) {
            return FAILED + ex.getMessage();
        }
    }

    private static Parameter find(BridgeSpecification spec, String name) {
        for (Parameter parameter : spec.getParameters().getParameters()) {
            if (parameter.getOption().getName().equals(name)) {
                return parameter;
            }
        }
        throw new IllegalArgumentException("unknown parameter '" + name + "'");
    }

    private static String specification(ImportBridgeInterface bridgeInterface, BridgeSpecification spec) throws Exception {
        StringBuilder out = new StringBuilder(spec.getName() + " (" + spec.getPrefix() + ")\n" + spec.getDescription() + "\n\nParameters:\n");
        for (Parameter parameter : spec.getParameters().getParameters()) {
            out.append("  ").append(parameter.getOption().getName()).append(parameter.isRequired() ? " (required)\n" : "\n");
        }
        ClassPath classPath = new ClassPath();
        bridgeInterface.configureClassPath(classPath, new MimbOptions(), new BridgeEnvironment(new File("java")), new MIRLogger());
        out.append("Class path:\n");
        for (String entry : classPath.getEntries()) {
            out.append("  ").append(entry).append('\n');
        }
        return out.toString();
    }

    private static String tree(MIRObject object, String indent) {
        StringBuilder out = new StringBuilder(indent + object.getName() + " [" + object.getNativeType() + "] " + object.getNativeId() + "\n");
        for (MIRObject folder : object.getFolderContents()) {
            out.append(tree(folder, indent + "  "));
        }
        return out.toString();
    }
}
