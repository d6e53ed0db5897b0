/*
 * Checks two ways the bridge presents itself. First, it checks the text the host prints for the
 * "spec" command: the name and prefix line, the description, the parameter list and the class
 * path. Second, it checks the log that AzureImportBridge.main writes when it runs in a child JVM.
 * The mainLog helper launches that JVM with the test's own java binary and class path and controls
 * one environment variable, so each case sees a known key.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.javabridge.BridgeHost;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 1, the specification as the host reads it, and job 6, the command line. */
class BridgeSpecificationTest {

    @Test
    void specificationNamesTheBridgeItsParametersAndClassPath() {
        String spec = BridgeHost.execute("spec");
        // The description must still hold its ${...} placeholder as written, so the printed
        // specification is expected unexpanded.
        assertTrue(spec.startsWith("Microsoft Azure Blob Storage (MicrosoftAzureBlobStorage)\n"
                + "This ${BridgeLib.import_bridge_name} crawls a data lake"), spec);
        // The block is matched as a whole, so parameter order and the "(required)" marks on
        // Account and Root directory both count.
        assertTrue(spec.contains("Parameters:\n  Secret_Azure_Access_Token\n  Account (required)\n  Secret\n"
                + "  Root directory (required)\n  Include filter\n  Exclude filter\n  Partition directories\n"
                + "  Miscellaneous\n"), spec);
        // The entries must appear consecutively in this order, with the bridge jars under the
        // "java" directory the host passes and MIRThirdParty.jar last.
        assertTrue(spec.contains("Class path:\n  java/MIRModelBridge.jar\n  java/FileSystem.jar\n"
                + "  java/MicrosoftAzureBlobStorage.jar\n  java/FileCsv.jar\n  java/FileJson.jar\n"
                + "  com.fasterxml.jackson.core:jackson-databind:2.15.2\n  org.apache.hadoop:hadoop-azure:3.3.6\n"
                + "  com.azure:azure-core:1.41.0\n  com.azure:azure-identity:1.9.2\n"
                + "  com.azure:azure-storage-common:12.22.0\n  com.azure:azure-storage-blob:12.22.0\n"
                + "  com.azure:azure-storage-file-datalake:12.16.0\n  java/MIRThirdParty.jar\n"), spec);
        File model = new File("model.xml");
        // File.equals compares paths, so the file must come back with the path it was given.
        assertEquals(model, new ImportBridgeInterface().getMIRMixManagerModelFile(model));
    }

    @Test
    void commandLineLogsAccountMaskedKeyEndpointAndClient() throws Exception {
        // With the variable removed, the key is logged as the text 'null'.
        String log = mainLog(null);
        assertTrue(log.contains("accountName = 'exampleaccount'\n"), log);
        assertTrue(log.contains("accountKey = 'null'\n"), log);
        assertTrue(log.contains("endpoint = 'https://exampleaccount.blob.core.windows.net'\n"), log);
        // Only the prefix is checked, because the text after '@' changes from run to run.
        assertTrue(log.contains("blobStoreClient = 'com.azure.storage.blob.BlobServiceClient@"), log);
        // With the variable set, the key value is not printed and five asterisks stand in its
        // place.
        assertTrue(mainLog("account-key").contains("accountKey = '*****'\n"));
    }

    /** What AzureImportBridge.main prints when run with java, with PRIMARY_STORAGE_ACCOUNT_KEY set to the key or unset. */
    private static String mainLog(String key) throws Exception {
        // The child uses the running JVM and its class path, so it sees the test classes and the
        // same dependency versions; stderr is merged into the one log.
        ProcessBuilder java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), AzureImportBridge.class.getName()).redirectErrorStream(true);
        // The variable is removed first, so a value inherited from the test's environment cannot
        // reach the null case.
        java.environment().remove("PRIMARY_STORAGE_ACCOUNT_KEY");
        if (key != null) {
            java.environment().put("PRIMARY_STORAGE_ACCOUNT_KEY", key);
        }
        Process process = java.start();
        // All output is read before waitFor, because a child whose pipe fills up would block and
        // never exit.
        String log = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), log);
        return log;
    }
}
