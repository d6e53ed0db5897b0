// Plain stand-in for the host framework that loads bridges: a folder of a directory structure model.
package MITI.sdk;

public class MIRFolder extends MIRObject {
    @Override protected short getElementType() { return 157; }

    /** Adds the folder unless one of that name is here already; answers whether it was added. */
    public boolean addFolderContentUniqueName(MIRFolder folder) {
        for (MIRFolder content : folderContents) {
            if (content.getName().equals(folder.getName())) return false;
        }
        return folderContents.add(folder);
    }
}
