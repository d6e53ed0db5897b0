// Plain stand-in for the host framework that loads bridges: a Maven artifact.
package MITI.bridges.maven;

public class ArtifactId {
    private final String coordinates;

    public ArtifactId(String groupId, String artifactId, String version) {
        coordinates = groupId + ":" + artifactId + ":" + version;
    }

    @Override public String toString() { return coordinates; }
}
