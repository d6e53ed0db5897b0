/*
 * Imports Azure Blob Storage folder and file metadata into a directory-structure model by
 * specializing a generic Azure import base with the Blob SDK's service, container and blob client
 * types. One credential string drives two paths: createDlsClient turns it into a BlobServiceClient
 * for listing and existence checks, and createOptions turns it into Hadoop Configuration keys for
 * the file walker. Both paths choose their branch with detectAuthType. run validates the root
 * directory, sets up the cache and a directory builder, then loadMetadata walks the root and any
 * extra ';'-separated folders before partitions are merged. test performs only the credential and
 * root checks, and browse lists the store without a root directory.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.models.BlobContainerItem;
import com.azure.storage.blob.models.BlobItem;
import com.azure.storage.common.StorageSharedKeyCredential;

import java.net.URI;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.hadoop.conf.Configuration;

/**
 * MIMB bridge for Microsoft Azure Blob Storage.
 */
public class ImportBridge extends AzureImportBridge<BlobServiceClient, BlobContainerClient, BlobClient> {

    /**
     * URI scheme used to build container native ids in mapToFolder and accepted as a
     * root-directory scheme by run and test.
     */
    private static final String AZURE_WASB = "wasbs";
    /**
     * Host suffix appended to the storage account name; for example account "store1" gives the
     * host "store1.blob.core.windows.net", which is used for endpoints, Hadoop key names and
     * native ids.
     */
    private static final String AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX = ".blob.core.windows.net";
    /**
     * Shared option state: createOptions fills it, loadMetadata and the directory builder read it,
     * and getOptions returns this same instance.
     */
    private ImportOptions imvOptions = new ImportOptions();

    /**
     * Turns the ROOT_DIR value into the root folder plus any additional folders, and returns the
     * possibly expanded string so the caller can split it again when setting per-container SAS
     * keys. Any failure, including one from glob expansion, is rethrown as MIRException.
     */
    private String processRootDirParameter(String dlsStoreName, String dlsAuthToken, String rootDir) throws MIRException {
        try {
            // A lone "*", even with surrounding spaces, is expanded into concrete root paths for
            // the account using the "wasbs" scheme and the blob host suffix.
            if (rootDir.trim().equals("*")) {
                rootDir = expandGlobInRootDir(dlsStoreName, dlsAuthToken, rootDir, "wasbs", AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX);
            }
            //  Check, are there additional folders for processing 
            int n = 0;
            List<String> addFolders = new ArrayList<>();
            if (rootDir.contains(";")) {
                String[] tokens = rootDir.split(";");
                for (String token : tokens) {
                    n++;
                    if (n == 1) {
                        imvOptions.setFolderRootPath(token);
                    } else {
                        addFolders.add(token);
                    }
                }
                imvOptions.setAdditionalRootFolderPaths(addFolders);
            } else {
                imvOptions.setFolderRootPath(rootDir);
            }

            // Writes the root into whatever Configuration is current at this point; createOptions
            // creates a fresh Configuration afterwards and sets the value again there.
            config.set("fs.defaultFS", imvOptions.getRootFolderPath());
        } catch (Exception ex) {
            throw new MIRException(ex);
        }
        return rootDir;
    }

    /**
     * Expects directoryBuilder and config to be set already, which is why run calls it only after
     * building the directory builder. The root folder is walked and its partitions merged before
     * the additional paths are iterated, and statistics are printed once at the end.
     */
    protected void loadMetadata() throws MIRException {
        // Create the File System Processor
        fileSystemProcessor = new FileSystemProcessor("MicrosoftAzureBlobStorage",
                imvOptions.getMisc(),
                logger, this);
        // Create the files iterator (walker)
        filesIterator = new FilesIterator(
                fileSystemProcessor,
                directoryBuilder,
                imvOptions,
                config);
        // Iterate the folder and load the metadata
        filesIterator.iterate(imvOptions.getRootFolderPath());
        //  Merge partitions (if any), etc.
        mergePartitions();
        //  Iterate Additional path 
        iterateAdditionalPaths();
        //  Print statistic
        filesIterator.printStatistic();
    }

    /**
     * Reads the bridge parameters and translates the credential into Hadoop Configuration keys
     * that match its detected authentication type, then copies the parameters into imvOptions.
     */
    protected void createOptions(BridgeOptions ibOptions) throws MIRException {
        String storageAccount = ibOptions.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String sharedKeyValue = ibOptions.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String dlsRegion = ibOptions.getValue(MBI_MSAZBLOB.BP_REGION, false);

        // Spaces are encoded as %20 so each root path can later be parsed by java.net.URI, as the
        // SAS branch does.
        String rootDir = ibOptions.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        String includeFilter = ibOptions.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
        String excludeFilter = ibOptions.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);
        String partitionFilter = ibOptions.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false);
        String misc = ibOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);

        //  OAuth2 token passed as a cloud identity secret
        String accessTokenCloudIdentity = ibOptions.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);
        // A non-empty cloud identity secret replaces the access key entirely. The value becomes
        // "<access token>\n<expiry>", and that joined form is what detectAuthType and the later
        // options see.
        if (accessTokenCloudIdentity != null && !accessTokenCloudIdentity.isEmpty()) {
            CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(accessTokenCloudIdentity);
            sharedKeyValue = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                    + "\n"
                    + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
        }

        //  Default to '*' when not specified; it is expanded in the next step
        if (rootDir == null || rootDir.isEmpty()) {
            // An empty ROOT_DIR means the whole account; processRootDirParameter expands the "*".
            rootDir = "*";
        }

        //  Process ROOT_DIR parameter
        rootDir = processRootDirParameter(storageAccount, sharedKeyValue, rootDir);

        //  Initialize an HDFS config.
        config = new Configuration();
        // The Configuration is created after processRootDirParameter ran, so the default
        // filesystem is set again on this new instance, with spaces encoded as %20.
        config.set("fs.defaultFS", imvOptions.getRootFolderPath().replace(" ", "%20"));

        //params for MSI or SAS token
        config.set("fs.adl.oauth2.access.token.provider.type", "ClientCredential");

        //add auth parameters to config
        StringBuilder accessKeyTenant = new StringBuilder();
        StringBuilder accessKeyClientId = new StringBuilder();
        StringBuilder accessKeyClientSecret = new StringBuilder();

        //  Define account key
        switch (AzureImportBridge.detectAuthType(sharedKeyValue)) {
            case eatAccessKey:
                //  Shared key
                BLIB.DBG_DEBUG.log("Use authentification: 'Shared key'");
                // The shared key is scoped to this account's blob host, for example
                // "fs.azure.account.key.store1.blob.core.windows.net".
                config.set("fs.azure.account.key." + storageAccount + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, sharedKeyValue);

                break;
            case eatSharedSignature:
                //  Shared access signature
                BLIB.DBG_DEBUG.log("Use authentification: 'Shared access signature' (SAS)");
                config.set("fs.azure.account.auth.type", "SAS");
                config.set("fs.azure.secure.mode", "false");
                config.set("fs.azure.local.sas.key.mode", "true");
                // One SAS entry is written per root path. The paths come from the returned
                // rootDir, so roots produced by expanding "*" are covered too, and a path that
                // does not parse as a URI aborts with MIRException.
                try {
                    //  Create SAS Key foreach root folder separately
                    for (String path : rootDir.split(";")) {
                        //  Ceate container name using PATH argument
                        String containerName = new URI(path).getUserInfo();
                        //  Set SAS key for container
                        BLIB.DBG_DEBUG.log("Set SAS token for root dir:'" + path + "'. Container: '" + containerName + "'");
                        config.set("fs.azure.sas." + containerName + "." + storageAccount + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, sharedKeyValue);
                    }

                } catch (Exception ex) {
                    throw new MIRException("Can not check root dir.", ex);
                }
                break;
            // parseAccessKey splits the credential into the three builders. The tenant and client
            // id are set both as global keys and as keys scoped to this account's host.
            case eatManagedIdentity:
                //  Managed Identity
                parseAccessKey(sharedKeyValue, accessKeyTenant, accessKeyClientId, accessKeyClientSecret);
                BLIB.DBG_DEBUG.log("Use authentification: 'Managed Identity' (MSI). Tenant ID = " + accessKeyTenant.toString() + "'. Client ID = '" + accessKeyClientId.toString() + "'");
                config.set("fs.azure.ssl.channel.mode", "Default_JSSE");
                config.set("fs.azure.account.oauth.provider.type", "org.apache.hadoop.fs.azurebfs.oauth2.MsiTokenProvider");
                config.set("fs.azure.account.auth.type", "OAuth");
                config.set("fs.azure.account.auth.type." + storageAccount + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, "OAuth");
                config.set("fs.azure.account.oauth2.msi.tenant", accessKeyTenant.toString());
                config.set("fs.azure.account.oauth2.client.id", accessKeyClientId.toString());
                config.set("fs.azure.account.oauth2.msi.tenant." + storageAccount + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, accessKeyTenant.toString());
                config.set("fs.azure.account.oauth2.client.id." + storageAccount + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, accessKeyClientId.toString());
                break;
            // Turns an escaped backslash-n sequence into a real newline before parsing the cloud
            // identity token. The token is then rebuilt as "<token>\n<expiry>" and both parts are
            // handed to the custom provider class through the miti.azure.oauth2 keys.
            case eatAccessToken:
                //  Use ready token 
                String sharedKeyValueFixed = sharedKeyValue.replace("\\\\n", "\n");
                CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(sharedKeyValueFixed);
                sharedKeyValue = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                        + "\n"
                        + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
                //  Parse Access Key:Expired
                ReadymadeAccessToken rat1 = new ReadymadeAccessToken(sharedKeyValue, "\\n");
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
                config.set("miti.azure.oauth2.access.token", rat1.getAccessToken());
                config.set("miti.azure.oauth2.access.token.expired", rat1.getAccessTokenExpired());
                break;
            // No token is fetched here; the tenant, client id and secret go into Configuration for
            // the custom provider class named in the next lines.
            case eatAccessTokenRequest:
                //  Parse Access Key:Client ID:Client Secret
                parseAccessKey(sharedKeyValue, accessKeyTenant, accessKeyClientId, accessKeyClientSecret);
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
                config.set("miti.azure.oauth2.tenant.id", accessKeyTenant.toString());
                config.set("miti.azure.oauth2.client.id", accessKeyClientId.toString());
                config.set("miti.azure.oauth2.client.secret", accessKeyClientSecret.toString());
                break;
            // The value is already in the joined "<token>\n<expiry>" form built from the cloud
            // identity secret, so no unescaping or re-parsing is done.
            case eatAccessTokenCloudIdentity:
                //  Use ready token  
                //  Parse ready token
                ReadymadeAccessToken rat2 = new ReadymadeAccessToken(sharedKeyValue, "\\n");
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
                config.set("miti.azure.oauth2.access.token", rat2.getAccessToken());
                config.set("miti.azure.oauth2.access.token.expired", rat2.getAccessTokenExpired());
                break;
            case eatUnknown:
                // The message masks the credential so its value does not appear in the error.
                throw new MIRException("Unsupported authentication token:'*****'");
            default:
                break;
        }

        // Initialize the options 
        imvOptions.setAccessKey(storageAccount);
        // Stores the possibly rewritten credential, which is the joined token form when a cloud
        // identity secret was supplied.
        imvOptions.setSecretKey(sharedKeyValue);
        imvOptions.setMiscellaneous(misc);
        imvOptions.setIncludeFilter(includeFilter);
        imvOptions.setPartitionsFilter(partitionFilter);
        imvOptions.setExcludeFilter(excludeFilter);
        imvOptions.setSampleSize(extractSampleSize(ibOptions));
        imvOptions.setRegion(dlsRegion);
        //  Check, is there proxy or ssl settings
        setHadoopConfigFromMisc(imvOptions);
    }

    @Override
    protected ImportOptions getOptions() {
        return imvOptions;
    }

    @Override
    protected BlobServiceClient createDlsClient(String dlsStoreName, String dlsAuthToken) throws MIRException {

        StringBuilder tokenParamTenantID = new StringBuilder();
        StringBuilder tokenParamClientID = new StringBuilder();
        StringBuilder tokenParamClientSecret = new StringBuilder();

        BlobServiceClient _client = null;
        // The suffix is concatenated into the format string, so only the account name fills %s;
        // Locale.ROOT keeps formatting independent of the JVM locale.
        String endPoint = String.format(Locale.ROOT, "https://%s" + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, dlsStoreName);
        //  Access To Azure Data Lake Storage Gen2 or Blob Storage 
        switch (AzureImportBridge.detectAuthType(dlsAuthToken)) {
            case eatAccessKey:
                _client = new BlobServiceClientBuilder()
                        .endpoint(endPoint)
                        .credential(new StorageSharedKeyCredential(dlsStoreName, dlsAuthToken))
                        .buildClient();
                break;
            case eatSharedSignature:
                // A SAS token carries no credential object; it travels in the endpoint URL after a
                // '/'.
                _client = new BlobServiceClientBuilder()
                        .endpoint(endPoint + "/" + dlsAuthToken)
                        .buildClient();
                break;
            // Empty tenant or client id values are passed as null, so
            // DefaultAzureCredentialBuilder falls back to its own defaults for that setting.
            case eatManagedIdentity:
                parseAccessKey(dlsAuthToken, tokenParamTenantID, tokenParamClientID, tokenParamClientSecret);
                // Management Identity
                _client = new BlobServiceClientBuilder()
                        .endpoint(endPoint)
                        .credential(new DefaultAzureCredentialBuilder()
                                .tenantId(tokenParamTenantID.length() > 0 ? tokenParamTenantID.toString() : null)
                                .managedIdentityClientId(tokenParamClientID.length() > 0 ? tokenParamClientID.toString() : null)
                                .build())
                        .buildClient();
                break;
            // Same unescaping and re-joining as createOptions. The expiry part must be epoch
            // milliseconds: "1700000000000" becomes an OffsetDateTime in the system zone, while a
            // non-numeric value throws NumberFormatException from Long.parseLong.
            case eatAccessToken:
                //  Use ready token 
                String sharedKeyValueFixed = dlsAuthToken.replace("\\\\n", "\n");
                CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(sharedKeyValueFixed);
                String accessToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                        + "\n"
                        + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
                ReadymadeAccessToken rat1 = new ReadymadeAccessToken(accessToken, "\\n");

                //  Access with OAuth2 token...
                ImportBridgeTokenCredential tokenCredential = new ImportBridgeTokenCredential(
                        rat1.getAccessToken(),
                        OffsetDateTime.ofInstant(
                                Instant.ofEpochMilli(
                                        Long.parseLong(
                                                rat1.getAccessTokenExpired()
                                        )
                                ),
                                ZoneId.systemDefault()
                        )
                );
                _client = new BlobServiceClientBuilder()
                        .endpoint(endPoint)
                        .credential(tokenCredential)
                        .buildClient();
                break;
            case eatAccessTokenRequest:
                // A token is requested once, when the client is built, and is wrapped with its
                // expiry as a fixed credential. Any failure, including the request itself, becomes
                // a MIRException that carries the cause's message.
                try {
                    //  Use request for token 
                    parseAccessKey(dlsAuthToken, tokenParamTenantID, tokenParamClientID, tokenParamClientSecret);
                    //  Get OAuth2 token 
                    ImportBridgeCustomTokenProvider provider = new ImportBridgeCustomTokenProvider(
                            tokenParamTenantID.toString(),
                            tokenParamClientID.toString(),
                            tokenParamClientSecret.toString()
                    );
                    //  ImportBridgeTokenCredential is an implementation of TokenCredential that wraps the already obtained token.
                    ImportBridgeTokenCredential requestCredential = new ImportBridgeTokenCredential(
                            provider.getAccessToken(),
                            OffsetDateTime.ofInstant(
                                    Instant.ofEpochMilli(
                                            provider.getExpiryTime().getTime()
                                    ),
                                    ZoneId.systemDefault()
                            )
                    );
                    _client = new BlobServiceClientBuilder()
                            .endpoint(endPoint)
                            .credential(requestCredential)
                            .buildClient();
                } catch (Exception ex) {
                    throw new MIRException("Can not get OAuth2 access token:'" + ex.getMessage() + "'", ex);
                }
                break;
            // Same as the ready-token branch but without unescaping, because the value was already
            // joined from the cloud identity secret.
            case eatAccessTokenCloudIdentity:
                //  Use ready token
                //  Parse ready token
                ReadymadeAccessToken rat2 = new ReadymadeAccessToken(dlsAuthToken, "\\n");
                //  Access with OAuth2 token...
                ImportBridgeTokenCredential tokenCredential2 = new ImportBridgeTokenCredential(
                        rat2.getAccessToken(),
                        OffsetDateTime.ofInstant(
                                Instant.ofEpochMilli(
                                        Long.parseLong(
                                                rat2.getAccessTokenExpired()
                                        )
                                ),
                                ZoneId.systemDefault()
                        )
                );
                _client = new BlobServiceClientBuilder()
                        .endpoint(endPoint)
                        .credential(tokenCredential2)
                        .buildClient();
                break;
            case eatUnknown:
                throw new MIRException("Unsupported authentication token:'*****'");
            default:
                break;
        }
        return _client;
    }

    /**
     * With a null name every container is returned. Otherwise only an exact, case-sensitive name
     * match is returned, so the result is empty when no container has that name.
     */
    @Override
    protected Iterable<BlobContainerClient> listContainers(BlobServiceClient client, String containerName) throws MIRException {
        List<BlobContainerClient> list = new LinkedList<BlobContainerClient>();
        //get the list of the containers in the client
        Iterable<BlobContainerItem> containerSet = client.listBlobContainers();
        //iterate over the containers to get the container objects
        Iterator<BlobContainerItem> it = containerSet.iterator();
        while (it.hasNext()) {
            BlobContainerItem container = it.next();
            if (containerName != null) {
                //check if the container name given is among the list of containers in the this client 
                if (containerName.equals(container.getName())) {
                    list.add(client.getBlobContainerClient(container.getName()));
                }
            } else {
                //no container name is given; get all the names of the containers in the client
                list.add(client.getBlobContainerClient(container.getName()));
            }
        }
        return list;
    }

    @Override
    protected BlobContainerClient getContainer(BlobServiceClient client, String containerName) throws MIRException {
        BlobContainerClient result = client.getBlobContainerClient(containerName);
        // exists() queries the service, so a client is only returned for a container that actually
        // exists and callers can test for null.
        return (result != null && result.exists()) ? result : null;
    }

    @Override
    protected BlobClient getBlob(BlobContainerClient container, String blobPath) throws MIRException {
        // Blob names are relative to the container, so one leading '/' is removed; "/dir/file.csv"
        // becomes "dir/file.csv".
        if (blobPath.startsWith("/")) {
            blobPath = blobPath.substring(1, blobPath.length());
        }
        BlobClient result = container.getBlobClient(blobPath);
        return (result != null && result.exists()) ? result : null;
    }

    @Override
    protected Iterable<? extends Object> listDlsChild(String dlsStoreName, String dlsAuthToken, Object dlsParentObj, Object dlsObj) throws MIRException {
        List<Object> list = new LinkedList<>();
        if (dlsObj == null) {
            list.add(createDlsClient(dlsStoreName, dlsAuthToken));
        } else if (dlsObj instanceof BlobServiceClient) {
            //return list of containers and virtual folder
            Iterable<BlobContainerItem> containers = ((BlobServiceClient) dlsObj).listBlobContainers();
            for (BlobContainerItem container : containers) {
                list.add(((BlobServiceClient) dlsObj).getBlobContainerClient(container.getName()));
            }
        } else if (dlsObj instanceof BlobContainerClient) {
            for (BlobItem blobItem : ((BlobContainerClient) dlsObj).listBlobs()) {
                list.add(blobItem);
            }
        }
        return list;
    }

    @Override
    public MIRFolder mapToFolder(String dlsStoreName, MIRObject parentDlsFolder, Object dlsObj) throws MIRException {
        MIRFolder mbiFolder = null;
        String name = dlsObj2Name(dlsObj);
        if (!name.isEmpty()) {
            String nativeId = "";
            //  Parent is the data source (store) itself
            if (parentDlsFolder.isInstanceOf((short) 286)) {
                nativeId = AZURE_WASB + "://" + name + "@" + dlsStoreName + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX;
            //  Parent is a folder
            } else if (parentDlsFolder.isInstanceOf((short) 157)) {
                nativeId = ((MIRFolder) parentDlsFolder).getNativeId() + "/" + name;
            } else {
                throw new MIRException(BLIB.DBG_DEBUG.getMessage("Unexpected MIRObject instance"));
            }
            mbiFolder = new MIRFolder();
            mbiFolder.setName(name);
            mbiFolder.setNativeId(nativeId);
        }
        return mbiFolder;
    }

    public MIRDirectoryStructureModel run(BridgeOptions ibOptions, MIRMixManager mixManager) throws MIRException {
        BLIB.DBG_DEBUG.log("Started Microsoft Azure Blob Storage multi-model bridge");
        String dlsStoreName = ibOptions.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String dlsAuthToken = ibOptions.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String dlsRootDir = ibOptions.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        // Unlike ROOT_DIR, the miscellaneous string is trimmed before MiscParams parses it.
        String misc = ibOptions.getValue(MBI_MSAZBLOB.BP_MISCELLANEOUS, false).trim();

        // Get OAuth2 'access_token' (user provide it's manualy)
        String accessTokenCloudIdentity = ibOptions.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);
        if (accessTokenCloudIdentity != null && !accessTokenCloudIdentity.isEmpty()) {
            CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(accessTokenCloudIdentity);
            dlsAuthToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                    + "\n"
                    + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
        }

        // Miscellanues parameters
        MiscParams miscParams = MiscParams.parse(misc);

        logAuthType(dlsAuthToken);

        // The client is created before validation because validateRootDirExistence checks the root
        // against the live account; a bad credential therefore fails here, before any cache work.
        BlobServiceClient dlsClient = createDlsClient(dlsStoreName, dlsAuthToken);
        // run accepts the "abfs" and "wasb" schemes as well as "wasbs", while test accepts only
        // "wasbs".
        String[] allowedSchemes = new String[]{AZURE_WASB, "abfs", "wasb"};
        String allowedNameSuffix = AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX;

        validateRootDirSyntax(
                dlsStoreName,
                dlsRootDir,
                allowedSchemes,
                allowedNameSuffix
        );
        validateRootDirExistence(dlsClient, dlsRootDir, AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX);

        // Initialize the MIMB cache:
        this.init(ibOptions);
        this.manager = mixManager;
        // The reset flag must be set before the MIMBCache is constructed below for "-cache.clear"
        // to affect this run.
        if (miscParams.contains("-cache.clear")) {
            MIMBCache.setResetXmiCache(true);
        }
        this.cache = new MIMBCache(
                "MicrosoftAzureBlobStorageBridge",
                this.fileSystemUniqueId,
                8,
                0
        );
        // Create the directory structure builder
        this.directoryBuilder = new DirectoryStructureBuilder(this.getCacheManager(), this.generateMetadataOrigin(), imvOptions.getRootElementName(), this.getOptions()) {
            @Override
            protected MIRFolder createFolder(String folderName, int level) {
                MIRFolder folder = super.createFolder(folderName, level);
                switch (level) {
                    case 0:
                        //  CONTAINER   
                        folder.setNativeType("CONTAINER");
                        break;
                    default:
                        //  FOLDER 
                        folder.setNativeType("FOLDER");
                }
                return folder;
            }

            protected String getFolderDispalyName(String name, int level) {
                switch (level) {
                    case 0:
                        //  Container name   
                        return name.replace("@" + imvOptions.getAccessKey() + AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX, "");
                    default:
                        //  Folder name 
                        return name;
                }
            }
        };
        // loadMetadata needs the directory builder created just above; partitioned models are
        // merged and the fake root is built only after every path has been walked.
        this.loadMetadata();
        // Merge Partitioned models
        this.directoryBuilder.mergePartitionedModels();
        this.directoryBuilder.buildFakeRootFolder();
        // The directory is passed to the statistics only in incremental debug mode; otherwise null
        // is passed.
        CacheManager.printStatistic(getOptions().isIncementalDebugMode() ? this.directoryBuilder.getDirectory() : null);
        return this.directoryBuilder.getDirectory();
    }

    /**
     * Applies the same credential resolution and root checks as run but imports nothing. It
     * returns true when every check passes and otherwise propagates the MIRException.
     */
    public boolean test(BridgeOptions ibOptions) throws MIRException {
        String dlsStoreName = ibOptions.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String dlsAccessToken = ibOptions.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String dlsRootDir = ibOptions.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");

        // Get OAuth2 'access_token' (user provide it's manualy)
        String accessTokenCloudIdentity = ibOptions.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);
        if (accessTokenCloudIdentity != null && !accessTokenCloudIdentity.isEmpty()) {
            CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(accessTokenCloudIdentity);
            dlsAccessToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                    + "\n"
                    + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
        }

        logAuthType(dlsAccessToken);
        //  Get Data Lake Store Client
        BlobServiceClient dlsClient = createDlsClient(dlsStoreName, dlsAccessToken);

        String[] allowedSchemes = new String[]{AZURE_WASB};
        String allowedNameSuffix = AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX;
        validateRootDirSyntax(
                dlsStoreName,
                dlsRootDir,
                allowedSchemes,
                allowedNameSuffix
        );
        validateRootDirExistence(dlsClient, dlsRootDir, AZURE_STORAGE_ACCOUNT_BLOB_SUFFIX);
        return true;
    }

    public MIRDirectoryStructureModel browse(String browsePath, BridgeOptions ibOptions) throws MIRException {

        // Get parameters
        String dlsStoreName = ibOptions.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String accessToken = ibOptions.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);

        // Get OAuth2 'access_token' (user provide it's manualy)
        String accessTokenCloudIdentity = ibOptions.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);
        if (accessTokenCloudIdentity != null && !accessTokenCloudIdentity.isEmpty()) {
            CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(accessTokenCloudIdentity);
            accessToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN)
                    + "\n"
                    + cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE);
        }

        logAuthType(accessToken);

        // Create root folder to hold all the objects in the browsed scope.
        MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
        directory.setName("wasbs://");
        directory.setNativeId("*");
        directory.setImportDate(MIRDate.getCurrentDate());
        // add Metadata origin 
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
        directory.addMetadataOrigin(metadataOrigin);
        browseStore(directory, dlsStoreName, accessToken, MAX_BROWSE_TIME_MS, 1);
        return directory;
    }
}
