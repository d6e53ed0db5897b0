// Plain stand-in for the host framework that loads bridges: a cloud identity secret "token\nexpiry".
package MITI.bridges.cloudidentity;

public class CloudIdentityToken {
    public enum Credential { ACCESS_TOKEN, EXPIRE }

    private final String[] parts;

    public CloudIdentityToken(String secret) { parts = secret.split("\n", 2); }

    public String getCredentials(Credential credential) {
        int index = credential.ordinal();
        return index < parts.length ? parts[index] : null;
    }
}
