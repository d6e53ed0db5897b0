/*
 * Registers the Azure Blob Storage import bridge with the bridge framework by overriding hooks of
 * ImportBridgeInterfaceCommon. It names the class that performs the import and declares the
 * parameters the bridge accepts. It also builds the bridge specification from message literals.
 * configureClassPath layers the bridge's own jars and version-pinned Azure, Hadoop and Jackson
 * artifacts on top of the base class path. getMIRMixManagerModelFile hands the mix manager the
 * multi-model form of the model file.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.FileImportBridgeInterfaceCommon;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * This object implements the interface <code>javabridge_interface</code>.
 */
public class ImportBridgeInterface extends ImportBridgeInterfaceCommon
{
    /**
     * The name is a plain string, not a class reference, so renaming or moving the import class is
     * not caught by the compiler and must be mirrored here.
     */
    @Override
    protected String getBridgeClassName()
    {
        return "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridge";
    }

    @Override
    protected void addCommonParameters(Parameters parameters)
    {
        // The parameters are added in this order, and the second argument is true only for the
        // storage account and the root directory.
        parameters.addParameter(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN,  false,   null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT,            true,    null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MSAZBLOB.BP_ACCESS_KEY,                 false,   null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MSAZBLOB.BP_ROOT_DIR,                   true,    null, OpenMode.DEFAULT, false);
        // The include, exclude and partition filters come from the shared file-metadata constants
        // in MBI_FILEMCOM rather than from MBI_MSAZBLOB.
        parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER,             false,   null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER,             false,   null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER,           false,   null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MSAZBLOB.BP_MISCELLANEOUS,              false,   null, OpenMode.DEFAULT, false);
    }

    @Override
    public void configureClassPath(ClassPath classPath,
                                   MimbOptions options,
                                   BridgeEnvironment environment,
                                   MIRLogger log)
        throws MIRException
    {
        // The base entries are added first, so they come before the jars and artifacts added
        // below.
        super.configureClassPath(classPath, options, environment, log);

        // Each jar name is resolved relative to the environment's Java directory.
        classPath.addRelativePaths(environment.getJavaDirectory(), new String [] { "FileSystem.jar" });
        classPath.addRelativePaths(environment.getJavaDirectory(), new String [] { "MicrosoftAzureBlobStorage.jar" });
        classPath.addRelativePaths(environment.getJavaDirectory(), FileImportBridgeInterfaceCommon.fileTypeBridgesJars);

        // jackson-databind provides the ObjectMapper used by ImportBridgeCustomTokenProvider, and
        // hadoop-azure provides its CustomTokenProviderAdaptee interface, so both must stay on
        // this path for that class to load.
        classPath.addArtifacts(
                new ArtifactId("com.fasterxml.jackson.core", "jackson-databind", "2.15.2"),

                new ArtifactId("org.apache.hadoop", "hadoop-azure", "3.3.6"),
                new ArtifactId("com.azure", "azure-core", "1.41.0"),
                new ArtifactId("com.azure", "azure-identity", "1.9.2"),

                new ArtifactId("com.azure", "azure-storage-common", "12.22.0"),
                new ArtifactId("com.azure", "azure-storage-blob", "12.22.0"),
                new ArtifactId("com.azure", "azure-storage-file-datalake", "12.16.0")
            );

        // The common third-party dependencies are appended last, after every bridge-specific
        // entry.
        appendCommonThirdPartyDependencies(classPath, options, environment, log);
    }

    @Override
    public BridgeSpecification getSpecification(String name)
        throws MIRException
    {
        // Built from the description literal id and the MBI_MSAZBLOB prefix; getClass() passes the
        // runtime class, so a subclass would be described under its own class.
        return MIRModelBridges.buildSpecification(name,
                                                  false,
                                                  MBLST.BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT,
                                                  MBI_MSAZBLOB.prefix(),
                                                  getClass());
    }
    
    @Override
    protected File getMIRMixManagerModelFile(File modelFile)
    {
        // Overrides the base hook so that the mix manager works on the multi-model file derived
        // from modelFile instead of modelFile itself.
        return MIRMixManager.getMultiModelFile(modelFile);
    }
}
