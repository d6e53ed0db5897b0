// Plain stand-in for the host framework that loads bridges: where a model's metadata comes from.
package MITI.sdk;

public class MIRMetadataOrigin {
    private String profileId;

    public void setProfileId(String profileId) { this.profileId = profileId; }
}
