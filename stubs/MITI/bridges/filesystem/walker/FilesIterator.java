// Plain stand-in for the host framework that loads bridges: walks a root through its Hadoop file system
// and hands each directory to the builder.
package MITI.bridges.filesystem.walker;

import MITI.MIRException;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.ImportBridge.ImportOptions;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FilesIterator {
    private final DirectoryStructureBuilder builder;
    private final Configuration config;
    private int folderCount;
    private int fileCount;

    public FilesIterator(FileSystemProcessor processor, DirectoryStructureBuilder builder, ImportOptions options,
                         Configuration config) {
        this.builder = builder;
        this.config = config;
    }

    /** The root is a URI whose blanks are already encoded as %20. */
    public void iterate(String root) throws MIRException {
        URI uri = URI.create(root);
        if (uri.getPath().isEmpty()) {
            uri = uri.resolve("/");
        }
        // A new instance each time: the cached one may hold another call's credentials.
        try (FileSystem fs = FileSystem.newInstance(uri, config)) {
            walk(fs, fs.makeQualified(new Path(uri)));
        } catch (IOException ex) {
            throw new MIRException("Can not walk root dir:'" + root + "'", ex);
        }
    }

    private void walk(FileSystem fs, Path directory) throws IOException {
        builder.addFolder(directory);
        folderCount++;
        for (FileStatus status : fs.listStatus(directory)) {
            if (status.isDirectory()) {
                walk(fs, status.getPath());
            } else {
                fileCount++;
            }
        }
    }

    public void printStatistic() {
        BLIB.DBG_DEBUG.log("Walked " + folderCount + " folders and " + fileCount + " files");
    }
}
