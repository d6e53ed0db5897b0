// Plain stand-in for the host framework that loads bridges: builds the directory model from the folders
// the walker finds; level 0 is the root's authority, each deeper folder one level more.
package MITI.bridges.filesystem;

import MITI.bridges.filesystem.ImportBridge.ImportOptions;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;

import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.fs.Path;

public class DirectoryStructureBuilder {
    private final MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    private final Map<String, MIRFolder> folders = new HashMap<>();

    public DirectoryStructureBuilder(CacheManager cacheManager, MIRMetadataOrigin metadataOrigin,
                                     String rootElementName, ImportOptions options) {
        directory.setName(rootElementName);
        directory.setNativeId(rootElementName);
        directory.setImportDate(MIRDate.getCurrentDate());
        metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
        directory.addMetadataOrigin(metadataOrigin);
    }

    protected MIRFolder createFolder(String folderName, int level) {
        MIRFolder folder = new MIRFolder();
        folder.setName(folderName);
        return folder;
    }

    protected String getFolderDispalyName(String name, int level) { return name; }

    /** The folder of a walked directory, made with its parents the first time it is met. */
    public MIRFolder addFolder(Path path) {
        int level = path.depth();
        String nativeId = level == 0 ? path.toUri().getScheme() + "://" + path.toUri().getAuthority() : path.toString();
        MIRFolder folder = folders.get(nativeId);
        if (folder == null) {
            String name = level == 0 ? path.toUri().getAuthority() : path.getName();
            folder = createFolder(getFolderDispalyName(name, level), level);
            folder.setNativeId(nativeId);
            folders.put(nativeId, folder);
            if (level == 0) {
                directory.addFolderContent(folder);
            } else {
                addFolder(path.getParent()).addFolderContentUniqueName(folder);
            }
        }
        return folder;
    }

    /** This stand-in detects no partitioned folders, so there is nothing to merge. */
    public void mergePartitionedModels() { }

    /** The model itself stands for the root here, so no other root folder is built. */
    public void buildFakeRootFolder() { }

    public MIRDirectoryStructureModel getDirectory() { return directory; }
}
