// Plain stand-in for the host framework that loads bridges: the cache of harvested models.
package MITI.bridges.filesystem.mimb.cache;

import MITI.bridges.cache.MIMBCache;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;

public class CacheManager {
    /** The stand-in keeps no cache, so it only takes the bridge's. */
    public CacheManager(MIMBCache cache) { }

    /** Logs how many folders the model holds; a null model has no statistic. */
    public static void printStatistic(MIRDirectoryStructureModel directory) {
        if (directory != null) {
            BLIB.DBG_DEBUG.log("Model '" + directory.getName() + "' holds " + count(directory) + " folders");
        }
    }

    private static int count(MIRObject parent) {
        int count = 0;
        for (MIRObject folder : parent.getFolderContents()) {
            count += 1 + count(folder);
        }
        return count;
    }
}
