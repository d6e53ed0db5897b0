// Plain stand-in for the host framework that loads bridges: the jars of the file-type bridges.
package MITI.bridges.file.common.mimb;

public class FileImportBridgeInterfaceCommon {
    public static String[] fileTypeBridgesJars = { "FileCsv.jar", "FileJson.jar" };
}
