// Plain stand-in for the host framework that loads bridges: metadata profile ids.
package MITI.bridges.profiles;

public class ProfileIds {
    public static final String FILE_SYSTEM__DIRECTORY = "FileSystem.Directory";
}
