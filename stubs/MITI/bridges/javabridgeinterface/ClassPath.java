// Plain stand-in for the host framework that loads bridges: the class path the host builds for a bridge,
// jars as paths and Maven artifacts as group:artifact:version.
package MITI.bridges.javabridgeinterface;

import MITI.bridges.maven.ArtifactId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassPath {
    private final List<String> entries = new ArrayList<>();

    public void addRelativePaths(File directory, String[] paths) {
        for (String path : paths) {
            entries.add(new File(directory, path).getPath());
        }
    }

    public void addArtifacts(ArtifactId... artifacts) {
        for (ArtifactId artifact : artifacts) {
            entries.add(artifact.toString());
        }
    }

    public List<String> getEntries() { return entries; }
}
