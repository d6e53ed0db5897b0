// Plain stand-in for the host framework that loads bridges: the model a file-system bridge returns.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRDirectoryStructureModel extends MIRObject {
    private MIRDate importDate;
    private final List<MIRMetadataOrigin> metadataOrigins = new ArrayList<>();

    @Override protected short getElementType() { return 286; }

    public void setImportDate(MIRDate importDate) { this.importDate = importDate; }
    public void addMetadataOrigin(MIRMetadataOrigin origin) { metadataOrigins.add(origin); }
    public void addFolderContent(MIRFolder folder) { folderContents.add(folder); }
}
