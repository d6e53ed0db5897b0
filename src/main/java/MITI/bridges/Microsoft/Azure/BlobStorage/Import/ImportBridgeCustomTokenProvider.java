/*
 * Supplies OAuth2 bearer tokens to the Hadoop ABFS driver through its custom token provider hook.
 * initialize reads the tenant, client, secret, an optional preset token and its expiry from the
 * Hadoop Configuration. getAccessToken then returns the preset token, or without one posts a
 * client-credentials request to the tenant's token endpoint and records the expiry it reports.
 * getExpiryTime turns that recorded expiry into a Date, so it reflects whichever of initialize or
 * the last fetch set the shared expiry field most recently.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.rest.RestUtil;
import MITI.util.rest.RestUtil.Parameter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.azurebfs.extensions.CustomTokenProviderAdaptee;

/**
 * Instances come from either the no-argument constructor followed by initialize, or the credential
 * constructor; without a preset token, getAccessToken needs the tenant, client and secret fields
 * set.
 */
public class ImportBridgeCustomTokenProvider implements CustomTokenProviderAdaptee
{
    /**
     * The %s slot is filled with imvTenantId by String.format in getAccessToken.
     */
    public static final String OAUTH2_END_POINT        = "https://login.microsoftonline.com/%s/oauth2/token";
    public static final String OAUTH2_GRANT_TYPE       = "client_credentials";
    /**
     * Stored already percent-encoded, matching the form-urlencoded content type declared below.
     */
    public static final String OAUTH2_RESOURCE         = "https%3A%2F%2Fstorage.azure.com%2F";
    public static final String OAUTH2_CONTENT_TYPE     = "application/x-www-form-urlencoded";

    /**
     * Keys read by initialize; the expiry key holds epoch milliseconds as a decimal string, the
     * unit getExpiryTime passes to Date.
     */
    public static final String OAUTH2_CONFIG_TENANT_ID        = "miti.azure.oauth2.tenant.id";
    public static final String OAUTH2_CONFIG_CLIENT_ID        = "miti.azure.oauth2.client.id";
    public static final String OAUTH2_CONFIG_CLIENT_SECRET    = "miti.azure.oauth2.client.secret";
    public static final String OAUTH2_CONFIG_ACCESS_TOKEN     = "miti.azure.oauth2.access.token";
    public static final String OAUTH2_CONFIG_ACCESS_TOKEN_EXPIRED = "miti.azure.oauth2.access.token.expired";

    private String                            imvTenantId;
    private String                            imvClientId;
    private String                            imvClientSecret;
    private String                            imvAccessToken;
    /**
     * Expiry in epoch milliseconds; while it is null, getExpiryTime reports one hour from the
     * current time.
     */
    private Long                              imvAccessTokenExpired;

    /**
     * Leaves every field null, so initialize must run before getAccessToken.
     */
    public ImportBridgeCustomTokenProvider() { super(); }
    
    /**
     * Sets credentials but no preset token, so getAccessToken fetches; a later initialize call
     * overwrites all three with configuration values, which may be null.
     */
    public ImportBridgeCustomTokenProvider(String inTenantId, String inClientId, String inClientSecret) 
        { super(); imvTenantId = inTenantId; imvClientId = inClientId; imvClientSecret = inClientSecret; }

    // CustomTokenProviderAdaptee implementation.
    public void initialize(Configuration configuration, String accountName) throws IOException 
    { 
        // Configuration.get returns null for an absent key, and that null replaces any value set
        // by the constructor.
        imvTenantId = configuration.get(OAUTH2_CONFIG_TENANT_ID);
        imvClientId = configuration.get(OAUTH2_CONFIG_CLIENT_ID);
        imvClientSecret = configuration.get(OAUTH2_CONFIG_CLIENT_SECRET);
        imvAccessToken = configuration.get(OAUTH2_CONFIG_ACCESS_TOKEN);
        // Convert expired time from string to long.
        String expiredTime = configuration.get(OAUTH2_CONFIG_ACCESS_TOKEN_EXPIRED);
        // A null or empty value keeps the previous expiry; a non-numeric one makes Long.parseLong
        // throw NumberFormatException.
        if (expiredTime != null && !expiredTime.isEmpty())
            imvAccessTokenExpired = Long.parseLong(expiredTime);
    }

    /**
     * A preset token is returned as is, with no expiry check; otherwise every call sends a new
     * token request, because the fetched token is kept only in the local oToken and never in
     * imvAccessToken.
     */
    public String getAccessToken() throws IOException 
    { 
        String oToken = null;
        if (imvAccessToken != null && !imvAccessToken.isEmpty()) // The access token has been passed down.
            oToken = imvAccessToken;
        else                                                     // Need to get dynamic access token.
        {
            try
            {
                HttpURLConnection  httpConn = RestUtil.openConnection(new URL(String.format(OAUTH2_END_POINT, imvTenantId)));
                List<Parameter>    httpParams = new ArrayList<>();
                httpParams.add(new Parameter()); httpParams.add(new Parameter("client_id", imvClientId));
                httpParams.add(new Parameter("grant_type", OAUTH2_GRANT_TYPE));
                httpParams.add(new Parameter("resource", OAUTH2_RESOURCE));
                httpParams.add(new Parameter("client_secret", imvClientSecret));
                
                // Only GeneralSecurityException is caught below, so any other exception from the
                // call, the read or the JSON parsing reaches the caller.
                InputStream inStream = RestUtil.callRestApi(httpConn, "POST", OAUTH2_CONTENT_TYPE, null, httpParams);
                String      responseData = RestUtil.readStream(inStream, StandardCharsets.UTF_8.name());
                // Parse JSON response.
                JsonNode             jNode = new ObjectMapper().readTree(responseData);
                oToken = jNode.get("access_token").asText();
                // Both expiry fields are parsed with Integer.parseInt, so each must be present as
                // a numeric string.
                int tokExpiresIn = Integer.parseInt(jNode.get("expires_in").asText());
                int tokExpTime = Integer.parseInt(jNode.get("expires_on").asText());
                // expires_on (absolute epoch seconds) takes precedence over expires_in (relative
                // seconds); e.g. expires_on 0 with expires_in 3599 gives now + 3,599,000 ms, and
                // both at 0 gives now + 3,600,000 ms.
                if (tokExpTime > 0) // Check exp time from expires_on.
                    imvAccessTokenExpired = ((long)tokExpTime) * 1000; // From second to milliseconds.
                else if (tokExpiresIn > 0) // Check exp time from expires_in.
                    imvAccessTokenExpired = System.currentTimeMillis() + ((long)tokExpiresIn) * 1000; // In milliseconds, and add now.
                else  // If no expired time comes then do not expire sooner than 1h.
                    imvAccessTokenExpired = System.currentTimeMillis() + 1000*3600; 
                // The token itself is masked; only the expiry in milliseconds is logged.
                BLIB.DBG_DEBUG.log("Access Token:'<hidden>," + imvAccessTokenExpired + "'");
            } 
            catch (GeneralSecurityException exIgnore)
            { 
                // The failure is only logged, so oToken stays null and the caller receives null.
                BLIB.DBG_DEBUG.log("Can not get access token: '", exIgnore.getMessage() + "'");
            } 

        }
        return oToken; 
    }

    /**
     * Converts the epoch-millisecond expiry into a Date for the ABFS driver. With no expiry known,
     * as for a preset token given without one, the token does not expire sooner than 1h.
     */
    public Date getExpiryTime() { return new Date(imvAccessTokenExpired != null ? imvAccessTokenExpired : System.currentTimeMillis() + 1000*3600); } 
}
