/*
 * Runs the host's test and browse commands through LocalAzure.host against the local account and
 * compares the host's output strings. The checks cover each accepted form of the Secret parameter
 * and the failure message for each bad root or secret. The last test reads the Hadoop
 * Configuration that createOptions writes: an anonymous ImportBridge subclass in this package
 * exposes its protected config. That configuration is handed to ABFS's AbfsConfiguration, and the
 * token provider that ABFS loads from it must return a usable token.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.ACCOUNT;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.DATA;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.KEY;
import static MITI.bridges.Microsoft.Azure.BlobStorage.Import.LocalAzure.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;

import java.util.Base64;
import java.util.Date;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.azurebfs.AbfsConfiguration;
import org.apache.hadoop.fs.azurebfs.oauth2.AzureADToken;
import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 5 against the local storage and sign-in service of stubs/local-azure.sh. */
class ConnectionTest {
    /**
     * The dir1 folder of the data container, which the import tests show exists.
     */
    private static final String ROOT = "Root directory=" + DATA + "/dir1";

    @Test
    void testConnectsWithEveryAuthType() {
        // The expiry is in seconds, as the token's exp claim needs; the secrets below carry it in
        // milliseconds, hence expires * 1000.
        long expires = System.currentTimeMillis() / 1000 + 3600;
        String token = LocalAzure.token(expires);
        // The forms are the account key, an account SAS, a lone slash, tenant/client,
        // tenant/client/secret, and a token with its expiry joined by the literal characters \\n,
        // which is not a newline.
        for (String secret : new String[] { KEY, LocalAzure.sas(), "/", "4d33abfb-7bd8-54ba/ba8f6a23-3d6e",
                "4d33abfb-7bd8-54ba/ba8f6a23-3d6e/client-secret", token + "\\\\n" + expires * 1000 }) {
            // The secret is the assertion message, so a failure names the form that broke.
            assertEquals("true", host("test", secret, ROOT), secret);
        }
        // With an empty Secret, the token comes from the access-token parameter instead, joined to
        // its millisecond expiry by a real newline.
        assertEquals("true", host("test", "", ROOT, "Secret_Azure_Access_Token=" + token + "\n" + expires * 1000));
    }

    @Test
    void testFailsWithTheBridgeMessage() {
        // An abfs URL is rejected on format even for the right account, so only wasbs roots pass.
        assertTrue(host("test", KEY, "Root directory=abfs://data@" + ACCOUNT + ".dfs.core.windows.net")
                .contains("value 'abfs://data@" + ACCOUNT + ".dfs.core.windows.net' does not follow the required value format"));
        assertTrue(host("test", KEY, "Root directory=wasbs://data@other.blob.core.windows.net")
                .contains("does not follow the required value format"));
        // A well-formed root whose container is missing gets its own message, naming the full
        // root.
        assertTrue(host("test", KEY, "Root directory=wasbs://none@" + ACCOUNT + ".blob.core.windows.net")
                .contains("Container specified in the 'Root directory' parameter: 'wasbs://none@" + ACCOUNT
                        + ".blob.core.windows.net' does not exist."));
        // A missing folder is reported by its path inside the container, 'dir9', next to the full
        // root.
        assertTrue(host("test", KEY, "Root directory=" + DATA + "/dir9")
                .contains("The path: 'dir9' specified in the 'Root directory' parameter: '" + DATA + "/dir9' does not exist."));
        // A two-part secret whose client is not assigned gets the managed-identity message.
        assertTrue(host("test", "4d33abfb-7bd8-54ba/c0ffee-unassigned", ROOT).contains("Managed Identity authentication is not available."));
        // A four-part secret is refused, and the message masks the secret as '*****'.
        assertEquals("FAILED: Unsupported authentication token:'*****'", host("test", "tenant-1/client/se/cret", ROOT));
        // createOptions itself throws this, so the check happens while the configuration is
        // written, before any connection.
        assertEquals("Unsupported authentication token:'*****'",
                assertThrows(MIRException.class, () -> configuration("tenant-1/client/se/cret")).getMessage());
    }

    @Test
    void browseListsTheContainers() {
        assertEquals("wasbs:// [null] *\n  data [null] " + DATA + "\n  logs [null] " + LocalAzure.LOGS + "\n",
                host("browse", KEY));
    }

    @Test
    void hadoopLoadsTheTokenProviderFromTheBridgeConfiguration() throws Exception {
        long expiry = System.currentTimeMillis() + 3_600_000;
        // The preset form is the token, the literal \\n and the expiry in milliseconds.
        AzureADToken preset = tokenThroughAbfs("preset-token\\\\n" + expiry);
        assertEquals("preset-token", preset.getAccessToken());
        // The expiry is taken as milliseconds exactly, with no unit conversion.
        assertEquals(new Date(expiry), preset.getExpiry());

        // The three-part form makes the provider request a token from the sign-in service.
        AzureADToken requested = tokenThroughAbfs("4d33abfb-7bd8-54ba/ba8f6a23-3d6e/client-secret");
        // The payload is the second dot-separated part of the JWT, base64url-encoded.
        String claims = new String(Base64.getUrlDecoder().decode(requested.getAccessToken().split("\\.")[1]));
        // The claims show that the first part of the secret is the tenant and the second is the
        // client id.
        assertTrue(claims.contains("\"iss\":\"https://sts.windows.net/4d33abfb-7bd8-54ba/\""), claims);
        assertTrue(claims.contains("\"appid\":\"ba8f6a23-3d6e\""), claims);
        assertTrue(requested.getExpiry().after(new Date()));

        // This configuration is written by hand with a token and no expiry, to check that the
        // provider still gives one.
        Configuration presetWithoutExpiry = new Configuration();
        presetWithoutExpiry.set("fs.azure.account.auth.type", "Custom");
        presetWithoutExpiry.set("fs.azure.account.oauth.provider.type", ImportBridgeCustomTokenProvider.class.getName());
        presetWithoutExpiry.set(ImportBridgeCustomTokenProvider.OAUTH2_CONFIG_ACCESS_TOKEN, "preset-token");
        assertTrue(tokenThroughAbfs(presetWithoutExpiry).getExpiry().after(new Date()));
    }

    /** The token that Hadoop's ABFS code gets with the configuration createOptions writes for the secret. */
    private static AzureADToken tokenThroughAbfs(String secret) throws Exception {
        return tokenThroughAbfs(configuration(secret));
    }

    private static AzureADToken tokenThroughAbfs(Configuration config) throws Exception {
        // getTokenProvider reads the auth type and the provider class from the configuration, as
        // ABFS does when it opens the account.
        return new AbfsConfiguration(config, ACCOUNT + ".dfs.core.windows.net").getTokenProvider().getToken();
    }

    private static Configuration configuration(String secret) throws Exception {
        BridgeOptions options = new BridgeOptions();
        options.setValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, ACCOUNT);
        options.setValue(MBI_MSAZBLOB.BP_ACCESS_KEY, secret);
        options.setValue(MBI_MSAZBLOB.BP_ROOT_DIR, DATA);
        // The anonymous subclass may call the protected createOptions and read config because it
        // lives in the same package; configuration() is callable on the creation expression
        // because that expression has the anonymous type.
        return new ImportBridge() {
            Configuration configuration() throws Exception {
                createOptions(options);
                return config;
            }
        }.configuration();
    }
}
