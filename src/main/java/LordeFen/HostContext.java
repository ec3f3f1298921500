package LordeFen;

// The host of the system queries: the metadata of its data source.
interface HostContext {
  MetadataProvider getMetadata();
}
