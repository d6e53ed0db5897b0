/*
 * Walks an Azure storage account breadth-first and builds a folder tree in a
 * MIRDirectoryStructureModel, with the storage calls left to subclasses through the abstract
 * hooks. browseStore asks listDlsChild for each level's children and turns each child into a
 * MIRFolder via mapToFolder, stopping on a depth or time limit. Before browsing, a caller can
 * expand a "*" root directory into one URI per container, then check each root URI's syntax and
 * existence through getContainer and getBlob. Static helpers sort an auth key string into an
 * eAuthType by its shape and log it with secrets masked.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObject;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.credential.TokenRequestContext;
import com.azure.core.util.Configuration;
import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.models.BlobItem;
import com.azure.storage.file.datalake.DataLakeFileSystemClient;
import com.azure.storage.file.datalake.DataLakeServiceClient;
import com.azure.storage.file.datalake.models.PathItem;

import java.net.URI;
import java.time.OffsetDateTime;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import reactor.core.publisher.Mono;

public abstract class AzureImportBridge<T_ServiceClient, T_ContainerClient, T_BlobClient> extends MITI.bridges.filesystem.ImportBridge 
{
	protected final static long MAX_BROWSE_TIME_MS = 30_000L;  //30s

	//types of auth:
	// "?...sig=..." - shared access signature
	// "/" - MSI
	// "Tenant ID/Client ID" - assigned MSI
	// "Tenant ID/Client ID/Client Secret" - access token by request
	// other non-empty value - access key
	protected enum eAuthType {
		/**
		 * eatUnknown is what detectAuthType returns for a blank key, and for a key with both "/"
		 * and "-" that splits into neither two nor three fields.
		 */
		eatUnknown, eatAccessKey, eatSharedSignature,  
		/**
		 * eatAccessTokenCloudIdentity is chosen for a real newline in the key, and eatAccessToken
		 * for a literal sequence of two backslashes followed by "n".
		 */
		eatManagedIdentity, eatAccessToken, eatAccessTokenRequest, eatAccessTokenCloudIdentity
	}
	
	/**
	 * Splits a "token<separator>expiry" string; the separator is a regular expression because
	 * String.split is used. Fields after the second are ignored. With null input or fewer than two
	 * parts, both getters return null.
	 */
	public static class ReadymadeAccessToken {
		private String imvAccessToken = null;
		private String imvAccessTokenExpired = null;

		public ReadymadeAccessToken(String svAccessToken, String svAccessTokenSeparator) {
			if (svAccessToken != null) {
				String[] tokens = svAccessToken.split(svAccessTokenSeparator);
				if ((tokens != null) && (tokens.length > 1)) {
					imvAccessToken = tokens[0];
					imvAccessTokenExpired = tokens[1];
				}
			}
		}

		public String getAccessToken() {
			return imvAccessToken;
		}
		public String getAccessTokenExpired() {
			return imvAccessTokenExpired;
		}
	}
	
	/**
	 * Hands out the same fixed token and expiry on every getToken call, whatever scopes the
	 * request context asks for; it never refreshes.
	 */
	public static class ImportBridgeTokenCredential implements TokenCredential {
		private String                          imvToken;
		private OffsetDateTime                  imvExpire;

		public ImportBridgeTokenCredential(String svToken, OffsetDateTime dvExpire) {
			this.imvToken = svToken;
			this.imvExpire = dvExpire;
		}

		@Override public Mono<AccessToken> getToken(TokenRequestContext tokenRequestContext) {
			return Mono.just(new AccessToken(imvToken, imvExpire));
		}
	}
	

	/**
	 * svAuthKey must not be null. The tests run in order and the first match wins: "tid-1/cid-2"
	 * has "/" and "-" and splits into two fields, so it is Managed Identity, while
	 * "tid-1/cid-2/secret" gives three fields, so it is a token request.
	 */
	protected static eAuthType detectAuthType(String svAuthKey) { 
		eAuthType vlResult = eAuthType.eatUnknown; 
		
		if (svAuthKey.startsWith("?") && (svAuthKey.contains("sig="))) { 
			vlResult = eAuthType.eatSharedSignature; 
		} 
		else if (svAuthKey.equals("/")) {
			vlResult = eAuthType.eatManagedIdentity; 
		} 
		else if (svAuthKey.contains("/") && (svAuthKey.contains("-"))) {
			String[] vlFields = svAuthKey.split("/");
			
			if (vlFields.length == 2) {
				vlResult = eAuthType.eatManagedIdentity;
			}
			else if (vlFields.length == 3) {
				vlResult = eAuthType.eatAccessTokenRequest; 
			}
		} 
		else if (svAuthKey.contains("\n")) {  //parsing from CloudIdentity
			vlResult = eAuthType.eatAccessTokenCloudIdentity;
		}
		//format {TokenValue}\\\\n{TokenExpiration}
		else if (svAuthKey.contains("\\\\n")) {
			vlResult = eAuthType.eatAccessToken;
		} 
		else if (!(svAuthKey.trim().isEmpty())) {
			vlResult = eAuthType.eatAccessKey; 
		} 
		return (vlResult);
	} 
	
	/**
	 * Appends to the builders rather than replacing their contents, so pass empty builders. A null
	 * builder or a missing field is skipped. It returns true for every input.
	 */
	protected static boolean parseAccessKey(String svAuthKey, StringBuilder svTenantID, StringBuilder svClientID, StringBuilder svClientSecret) {
		String[] vlFields = svAuthKey.split("/");

		if ((svTenantID != null) && (vlFields.length > 0)) svTenantID.append(vlFields[0].trim());
		if ((svClientID != null) && (vlFields.length > 1)) svClientID.append(vlFields[1].trim());
		if ((svClientSecret != null) && (vlFields.length > 2)) svClientSecret.append(vlFields[2].trim());
		
		return (true);
	}
	
	protected static void logAuthType(String svAuthKey) {
		StringBuilder vlTenantID = new StringBuilder();

		StringBuilder vlClientID = new StringBuilder();
		
		StringBuilder vlClientSecret = new StringBuilder();
		
		// eatUnknown has no case here, so an unrecognised key logs nothing.
		switch (detectAuthType(svAuthKey)) {
		
		case eatAccessKey: 					MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access key"); 								break;
		
		case eatSharedSignature: 			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Shared access signature (SAS)"); 			break;
		
		case eatManagedIdentity: 
			parseAccessKey(svAuthKey, vlTenantID, vlClientID, vlClientSecret);
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Managed Identity (MSI). Tenant ID = '" + vlTenantID.toString() + "'. Client ID = '" + vlClientID.toString() + "'");
			break;

		case eatAccessToken: {
			// In Java source this regex matches two literal backslashes followed by "n", the same
			// separator that detectAuthType looks for.
			ReadymadeAccessToken			vlTokenInfo = new ReadymadeAccessToken(svAuthKey, "\\\\\\\\n");
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token:'*****" + "\\\\n" + vlTokenInfo.imvAccessTokenExpired);
			}
			break;
			
		case eatAccessTokenRequest:
			parseAccessKey(svAuthKey, vlTenantID, vlClientID, vlClientSecret);
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token by request: Tenant ID = '" + vlTenantID.toString() + "'. Client ID = '" + vlClientID.toString() + "'Client Secret = '*****'");
			break;
			
		case eatAccessTokenCloudIdentity: {
			ReadymadeAccessToken			vlTokenInfo = new ReadymadeAccessToken(svAuthKey, "\n");
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token from CloudIdentity:'*****" + "\\n" + vlTokenInfo.imvAccessTokenExpired);
		}
			break;
		}
	} 

	
	//====================================================================================================
	//IMPLEMENTS

	protected String dlsObj2Name(Object dvDLSObject) {
		// A null argument gives the string "null". A type not listed below gives "".
		String vlResult = "null";
		
		if (dvDLSObject == null) 
			/*NOP*/;
		else if (dvDLSObject instanceof DataLakeServiceClient)
			vlResult = ((DataLakeServiceClient)dvDLSObject).getAccountUrl();
		else if (dvDLSObject instanceof DataLakeFileSystemClient)
			vlResult = ((DataLakeFileSystemClient)dvDLSObject).getFileSystemName();
		else if (dvDLSObject instanceof PathItem) {
			// Keeps only the last path segment, so "a/b/c" gives "c". String.split drops trailing
			// empty strings, so "a/b/" gives "b".
			String[] vlPath = ((PathItem)dvDLSObject).getName().split("/");
			
			vlResult = (vlPath != null) && (vlPath.length > 0)?vlPath[(vlPath.length - 1)]:"";
		}
		else if (dvDLSObject instanceof BlobServiceClient)
			vlResult = ((BlobServiceClient)dvDLSObject).getAccountUrl();
		else if (dvDLSObject instanceof BlobContainerClient)
			vlResult = ((BlobContainerClient)dvDLSObject).getBlobContainerName();
		else if (dvDLSObject instanceof BlobItem) {
			String[] vlPath = ((BlobItem)dvDLSObject).getName().split("/");
			
			vlResult = (vlPath != null) && (vlPath.length > 0)?vlPath[(vlPath.length - 1)]:"";
		}
		else
			vlResult = "";
		
		return(vlResult);
	}
	
	protected void validateRootDirSyntax(String accountName, String rootDir, String[] schemes, String endpoint) throws MIRException {
		if (rootDir == null || rootDir.isEmpty() || rootDir.equals("*")) {
			// NOP
		}
		else {
			String[] vlRootDirs = rootDir.split(";");
			if (vlRootDirs != null) {
				for (String vlRootDir : vlRootDirs) {
					String vlCurScheme = null;
					
					for (String vlScheme : schemes) 
						if (vlRootDir.toUpperCase().startsWith(vlScheme.toUpperCase() + ":")) {
							vlCurScheme = vlScheme;
							break;
						}
					
					if (vlCurScheme == null || (
							(!vlRootDir.toUpperCase().contains(("@" + accountName + endpoint).toUpperCase())) &&
							(!vlRootDir.toUpperCase().contains(("@" + accountName + ".privatelink" + endpoint).toUpperCase()))))
						throw new MIRException(MBI_MSAZBLOB.FATAL_WRONG_ROOT_DIR_FORMAT.getMessage(vlRootDir));
				}
			}
		}
	}

	/**
	 * Null, empty or "*" skips all checks, as in validateRootDirSyntax, so expand the glob first
	 * if containers must be checked.
	 */
	protected void validateRootDirExistence(T_ServiceClient pvDLSClient, final String rootDir, final String endpoint) throws MIRException {
		if (rootDir == null || rootDir.isEmpty() || rootDir.equals("*")) {
			// NOP
		}
		else {
			try {
				String[] vlRootDirs = rootDir.split(";");
				
				for (String vlRootDir : vlRootDirs) {
					BLIB.DBG_DEBUG.log("Checking root dir:'" + vlRootDir + "'");

					final URI vlURI = new URI(vlRootDir);
					String vlFileSystemName = vlURI.getUserInfo();
					String vlPath = vlURI.getPath();

					if (vlPath.startsWith("/")) {
						vlPath = vlPath.substring(1);
					}
					
					// A null from getContainer or getBlob is read as "does not exist", so
					// subclasses must return null for missing items.
					T_ContainerClient vlFileSystemClient = this.getContainer(pvDLSClient, vlFileSystemName);

					if (vlFileSystemClient == null) {
						throw new MIRException(MBI_MSAZBLOB.FATAL_CONTAINER_DOES_NOT_EXIST.getMessage(vlRootDir));
					}
					else if (vlPath != null && !vlPath.isEmpty()) {
						T_BlobClient vlDLSClient = this.getBlob(vlFileSystemClient, vlPath);

						if (vlDLSClient == null)
							throw new MIRException(MBI_MSAZBLOB.FATAL_PATH_DOES_NOT_EXIST.getMessage(vlPath, vlRootDir));
					}
				}
			}
			catch (Exception vlException) {
				// Every exception from the loop, including the MIRExceptions thrown above, reaches
				// the caller wrapped in a new MIRException.
				throw new MIRException(vlException);
			}
		}
	}

	protected String expandGlobInRootDir(String accountName, String accountKey, String rootDir, String protocol, String endPoint) throws MIRException {
		if ((rootDir != null) && rootDir.trim().equals("*")) {
			rootDir = "";
            for (Object vlContainer : this.listContainers(this.createDlsClient(accountName, accountKey), null)) {
                // The name comes from dlsObj2Name, so a container object of a type it does not
                // handle adds an entry with an empty container name.
                rootDir += ((rootDir.isEmpty())?"":";") + protocol + "://" + dlsObj2Name(vlContainer) + "@" + accountName + endPoint;
            }
		}
		
		BLIB.DBG_DEBUG.log("Expanded glob * in: '" + rootDir + "'");
		return(rootDir);
	}
	
//====================================================================================================
// ABSTRACT METHODS

	protected abstract T_ServiceClient createDlsClient(String accountName, String accountKey) throws MIRException;
	
	protected abstract Iterable<? extends T_ContainerClient> listContainers(T_ServiceClient dlsClient, String containerName) throws MIRException;

	protected abstract T_ContainerClient getContainer(T_ServiceClient dlsClient, String containerName) throws MIRException;
	
	protected abstract T_BlobClient getBlob(T_ContainerClient containerClient, String path) throws MIRException;

	protected abstract Iterable<? extends Object> listDlsChild(String accountName, String accountKey, Object dlsClient, Object dlsObj) throws MIRException;

	protected abstract MIRFolder mapToFolder(String accountName, MIRObject parentMirObj, Object dlsObj) throws MIRException;


//====================================================================================================

	public MIRDirectoryStructureModel browseStore(MIRDirectoryStructureModel mirModel, String accountName, String accountKey, long timeLimitMs, int maxDepth) throws MIRException {
		
		BLIB.DBG_DEBUG.log("Sart browsing. Time limit:" + timeLimitMs/1000L + "s");
		
		long vlStartTime = System.currentTimeMillis();
		
		LinkedList<DlsEntry> vlCurDlsEntryList = new LinkedList<DlsEntry>();
		LinkedList<DlsEntry> vlNextDlsEntryList = new LinkedList<DlsEntry>();
		
		Iterable<? extends Object> vlDlsChildList;
        
		vlDlsChildList = this.listDlsChild(accountName, accountKey, null, null);

		// The first element returned for (null, null) becomes the root entry. Its client is null,
		// and its folders go straight into mirModel. An empty result makes next() throw
		// NoSuchElementException.
		vlCurDlsEntryList.add(new DlsEntry(null, vlDlsChildList.iterator().next(), mirModel));
		
		int vlCurrentDepth = 0;
        
		// breadth-first walk, one depth level per iteration
		while (true) {
			
			// With maxDepth 1, only the root's children are added: after the first level the depth
			// becomes 1 and the loop ends here.
			if (maxDepth != 0 && vlCurrentDepth >= maxDepth)				
				break;
			
			BLIB.DBG_DEBUG.log("Sart level:" + vlCurrentDepth + ". Time left:" + (timeLimitMs - (System.currentTimeMillis() - vlStartTime))/1000L + "s");

			boolean leTimeLimitEnd = false;
			
    		for (DlsEntry llCurEntry : vlCurDlsEntryList) {
				
    			vlDlsChildList = this.listDlsChild(accountName, accountKey, llCurEntry.imvDlsClient, llCurEntry.imvDlsObj);
    			
    			if (vlDlsChildList != null)
    				for (Object vlDvChild : vlDlsChildList) {
					
    					MIRFolder vlFolder = this.mapToFolder(accountName, llCurEntry.imvMirObj, vlDvChild);
					
    					// A null from mapToFolder skips the child, so it is neither added nor
    					// browsed further.
    					if (vlFolder != null) {
    						// 286: directory structure model, 157: folder
    						if (llCurEntry.imvMirObj.isInstanceOf((short) 286))
    							((MIRDirectoryStructureModel)llCurEntry.imvMirObj).addFolderContent(vlFolder);
    						else if (llCurEntry.imvMirObj.isInstanceOf((short) 157))
    							((MIRFolder)llCurEntry.imvMirObj).addFolderContentUniqueName(vlFolder);
    						else
    							throw new MIRException(BLIB.DBG_DEBUG.getMessage("Unexpected MIRObject instance"));
						
    						// Entries under the root have no client, so each top-level child
    						// becomes the client for all of its descendants, while deeper entries
    						// inherit their parent's client.
    						vlNextDlsEntryList.add(new DlsEntry((llCurEntry.imvDlsClient != null)?llCurEntry.imvDlsClient:vlDvChild, 
    								vlDvChild, vlFolder));
    					}
					
    					// Checked after every child, so a single slow listing can overrun the
    					// limit by at most one iteration's cost.
    					leTimeLimitEnd = timeLimitMs != 0 && (System.currentTimeMillis() - vlStartTime) > timeLimitMs;
					
    					if (leTimeLimitEnd)
    						break;
    				}
				
    			leTimeLimitEnd = timeLimitMs != 0 && (System.currentTimeMillis() - vlStartTime) > timeLimitMs;
				
    			if (leTimeLimitEnd)
    				break;
    		}
        
    		// Also stops when a level yields no folders.
    		if ((timeLimitMs != 0 && (System.currentTimeMillis() - vlStartTime) > timeLimitMs) || vlNextDlsEntryList.isEmpty())
    			break;
        
    		// Swapping reuses the two lists, so the finished level's list is cleared and refilled
    		// on the next pass instead of allocating a new one.
    		LinkedList<DlsEntry> vlSwapDlsList = vlCurDlsEntryList;
    		vlCurDlsEntryList = vlNextDlsEntryList;
    		vlNextDlsEntryList = vlSwapDlsList;
    		vlNextDlsEntryList.clear();
    		vlCurrentDepth++;
		}
        
		BLIB.DBG_DEBUG.log("Total browse time:" + (System.currentTimeMillis() - vlStartTime)/1000L + "s");

		return mirModel;
	}
	
	/**
	 * Links a storage-side object to the client used to list it and to the MIR object that
	 * receives its child folders.
	 */
	protected class DlsEntry {
		public Object imvDlsClient;
		public Object imvDlsObj;
		public MIRObject imvMirObj;
		
		public DlsEntry(Object dlsClient, Object dlsObj, MIRObject mirObj) {
			this.imvDlsClient = dlsClient;
			this.imvDlsObj = dlsObj;
			this.imvMirObj = mirObj;
		}
	}
	
	/**
	 * Reads account settings from the Azure global configuration, then replaces the account name,
	 * builds a blob service client with the default credential chain and logs it. The account key
	 * is only logged masked.
	 */
	public static void main(String[] args) {
		String vlStorageAccountName = Configuration.getGlobalConfiguration().get("PRIMARY_STORAGE_ACCOUNT_NAME");
		String vlStorageAccountKey = Configuration.getGlobalConfiguration().get("PRIMARY_STORAGE_ACCOUNT_KEY");

		vlStorageAccountName = "exampleaccount";
		BLIB.DBG_DEBUG.log("accountName = '" + vlStorageAccountName + "'");
			
		BLIB.DBG_DEBUG.log("accountKey = '" + (vlStorageAccountKey == null ? "null" : "*****") + "'");
		
		String endpoint = String.format(Locale.ROOT, "https://%s.blob.core.windows.net", vlStorageAccountName);
		BLIB.DBG_DEBUG.log("endpoint = '" + endpoint + "'");
		
		BlobServiceClient blobStoreClient  = new BlobServiceClientBuilder()
				.endpoint(endpoint)
				.credential(new DefaultAzureCredentialBuilder().build())
				.buildClient();
    	    	
		BLIB.DBG_DEBUG.log("blobStoreClient = '" + blobStoreClient + "'");
	}
}
