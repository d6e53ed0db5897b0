package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.bridges.javabridge.BridgeHost;

import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.common.StorageSharedKeyCredential;
import com.azure.storage.common.sas.AccountSasPermission;
import com.azure.storage.common.sas.AccountSasResourceType;
import com.azure.storage.common.sas.AccountSasService;
import com.azure.storage.common.sas.AccountSasSignatureValues;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Base64;

/** Test helper: the account that stubs/local-azure.sh serves and the secrets made for it. */
final class LocalAzure {
    /**
     * Null when unset, and then every URL and secret below holds the text "null".
     */
    static final String ACCOUNT = System.getenv("LOCAL_AZURE_ACCOUNT");
    static final String KEY = System.getenv("LOCAL_AZURE_KEY");
    /**
     * The wasbs form on the blob endpoint is the only root form the bridge accepts.
     */
    static final String DATA = "wasbs://data@" + ACCOUNT + ".blob.core.windows.net";
    static final String LOGS = "wasbs://logs@" + ACCOUNT + ".blob.core.windows.net";

    private LocalAzure() { }

    /** The example's command with the account and secret filled in. */
    static String host(String command, String secret, String... parameters) {
        // Layout is command, Account, Secret, then the extra parameters. Options are kept by key,
        // so a later repeat of a name replaces the earlier value.
        String[] args = new String[parameters.length + 3];
        args[0] = command;
        args[1] = "Account=" + ACCOUNT;
        args[2] = "Secret=" + secret;
        System.arraycopy(parameters, 0, args, 3, parameters.length);
        return BridgeHost.execute(args);
    }

    /** An account SAS made from the key, as a user copies it: "?sv=...&sig=...". */
    static String sas() {
        // generateAccountSas returns the query without "?", so one is added to match what a user
        // copies. The SAS allows read and list on the blob service for service, container and
        // object, for one hour.
        return "?" + new BlobServiceClientBuilder().endpoint("https://" + ACCOUNT + ".blob.core.windows.net")
                .credential(new StorageSharedKeyCredential(ACCOUNT, KEY)).buildClient()
                .generateAccountSas(new AccountSasSignatureValues(OffsetDateTime.now().plusHours(1),
                        AccountSasPermission.parse("rl"), AccountSasService.parse("b"), AccountSasResourceType.parse("sco")));
    }

    /** A bearer token of the unsigned form the local storage checks, as a sign-in service hands it out. */
    static String token(long expiresSeconds) {
        // iat and nbf are two hours before exp. With expires = now + 3600, as the tests pass it,
        // they fall an hour in the past, so the token is already valid.
        String claims = "{\"aud\":\"https://storage.azure.com\",\"iss\":\"https://sts.windows.net/tenant/\","
                + "\"iat\":" + (expiresSeconds - 7200) + ",\"nbf\":" + (expiresSeconds - 7200) + ",\"exp\":" + expiresSeconds + "}";
        // JWT segments are base64url without padding.
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The third segment is fixed text rather than a real signature, so the token passes only
        // where the signature is not verified.
        return base64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }
}
