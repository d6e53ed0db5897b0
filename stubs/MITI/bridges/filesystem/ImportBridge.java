// Plain stand-in for the host framework that loads bridges: the base of the file-system import bridges.
// init reads the bridge's options; the walker and builder it hands on to crawl the roots.
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;

public abstract class ImportBridge {

    /** The options a bridge reads from its parameters. */
    public static class ImportOptions {
        private String rootFolderPath;
        private List<String> additionalRootFolderPaths = new ArrayList<>();
        private String misc;
        private String accessKey;
        private String secretKey;
        private String includeFilter;
        private String excludeFilter;
        private String partitionsFilter;
        private int sampleSize;
        private String region;

        public String getRootFolderPath() { return rootFolderPath; }
        public void setFolderRootPath(String path) { rootFolderPath = path; }
        public List<String> getAdditionalRootFolderPaths() { return additionalRootFolderPaths; }
        public void setAdditionalRootFolderPaths(List<String> paths) { additionalRootFolderPaths = paths; }
        public String getMisc() { return misc; }
        public void setMiscellaneous(String misc) { this.misc = misc; }
        public String getAccessKey() { return accessKey; }
        public void setAccessKey(String accessKey) { this.accessKey = accessKey; }
        public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
        public void setIncludeFilter(String filter) { includeFilter = filter; }
        public void setExcludeFilter(String filter) { excludeFilter = filter; }
        public void setPartitionsFilter(String filter) { partitionsFilter = filter; }
        public void setSampleSize(int sampleSize) { this.sampleSize = sampleSize; }
        public void setRegion(String region) { this.region = region; }
        /** The model is named after the root it crawls. */
        public String getRootElementName() { return rootFolderPath; }
        /** This stand-in has no incremental debug mode. */
        public boolean isIncementalDebugMode() { return false; }
    }

    protected Configuration config = new Configuration();
    protected FileSystemProcessor fileSystemProcessor;
    protected FilesIterator filesIterator;
    protected DirectoryStructureBuilder directoryBuilder;
    protected MIRLogger logger = new MIRLogger();
    protected MIRMixManager manager;
    protected MIMBCache cache;
    protected String fileSystemUniqueId;

    protected abstract void createOptions(BridgeOptions options) throws MIRException;

    protected abstract ImportOptions getOptions();

    // The calls the host makes on a bridge it created by class name.
    public abstract boolean test(BridgeOptions options) throws MIRException;

    public abstract MIRDirectoryStructureModel browse(String path, BridgeOptions options) throws MIRException;

    public abstract MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException;

    protected void init(BridgeOptions options) throws MIRException {
        createOptions(options);
        fileSystemUniqueId = getOptions().getRootFolderPath();
    }

    protected CacheManager getCacheManager() { return new CacheManager(cache); }

    protected MIRMetadataOrigin generateMetadataOrigin() { return new MIRMetadataOrigin(); }

    /** This stand-in detects no partitioned folders, so there is nothing to merge. */
    protected void mergePartitions() { }

    protected void iterateAdditionalPaths() throws MIRException {
        for (String path : getOptions().getAdditionalRootFolderPaths()) {
            filesIterator.iterate(path);
        }
    }

    /** This stand-in reads no file content, so it samples none. */
    protected int extractSampleSize(BridgeOptions options) { return 0; }

    /** This stand-in knows no proxy or SSL options, so the configuration stays as the bridge built it. */
    protected void setHadoopConfigFromMisc(ImportOptions options) { }
}
