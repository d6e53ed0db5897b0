// Plain stand-in for the host framework that loads bridges: a model object with a name, native id and type,
// and the folders it holds.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public abstract class MIRObject {
    private String name;
    private String nativeId;
    private String nativeType;
    protected final List<MIRFolder> folderContents = new ArrayList<>();

    /** The model type number: 286 for a directory structure model, 157 for a folder. */
    protected abstract short getElementType();

    public boolean isInstanceOf(short type) { return getElementType() == type; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNativeId() { return nativeId; }
    public void setNativeId(String nativeId) { this.nativeId = nativeId; }
    public String getNativeType() { return nativeType; }
    public void setNativeType(String nativeType) { this.nativeType = nativeType; }
    public List<MIRFolder> getFolderContents() { return folderContents; }
}
