/*
 * Checks the run command, which crawls one or more roots and prints the model as an indented tree.
 * The first line is the model, named after a root. After it comes each container with its folders,
 * one level deeper per folder. A "*" root expands to every container, and a semicolon list crawls
 * its roots in the order given.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.DATA;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.KEY;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.LOGS;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 4, the import through Hadoop's wasbs file system, against the sample data of stubs/local-azure.sh. */
class ImportTest {
    /**
     * The data container holds dir1 and its sub folder; logs holds only 2026.
     */
    private static final String DATA_TREE = "  data [CONTAINER] " + DATA + "\n"
            + "    dir1 [FOLDER] " + DATA + "/dir1\n"
            + "      sub [FOLDER] " + DATA + "/dir1/sub\n";
    private static final String LOGS_TREE = "  logs [CONTAINER] " + LOGS + "\n"
            + "    2026 [FOLDER] " + LOGS + "/2026\n";

    @Test
    void runCrawlsTheRootWithKeyOrSas() {
        // The key and the SAS must yield the same tree.
        assertEquals(DATA + " [null] " + DATA + "\n" + DATA_TREE, host("run", KEY, "Root directory=" + DATA));
        assertEquals(DATA + " [null] " + DATA + "\n" + DATA_TREE, host("run", LocalAzure.sas(), "Root directory=" + DATA));
    }

    @Test
    void runCrawlsEveryContainerForStarAndEachRootOfAList() {
        // For "*", the model takes the data root's name, and the containers follow in listing
        // order.
        assertEquals(DATA + " [null] " + DATA + "\n" + DATA_TREE + LOGS_TREE, host("run", KEY, "Root directory=*"));
        // The list order is kept: logs is crawled before data, and the model is named after the
        // first root.
        assertEquals(LOGS + " [null] " + LOGS + "\n" + LOGS_TREE + DATA_TREE,
                host("run", KEY, "Root directory=" + LOGS + ";" + DATA));
    }

    @Test
    void runFailsWithTheStorageErrorWhenStarCannotBeExpanded() {
        // A key the storage answers with status 400 cannot list the containers, and the storage
        // exception becomes the FAILED text.
        String result = host("run", "d3Jvbmcta2V5", "Root directory=*");
        assertTrue(result.startsWith("FAILED: com.azure.storage.blob.models.BlobStorageException: Status code 400"), result);
    }
}
