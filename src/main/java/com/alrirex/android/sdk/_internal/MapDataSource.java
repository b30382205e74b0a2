/*
 * Contract for a map-data source that loads a root and named files, reports them through
 * MapDataListener, can be stopped and may expose a CdnManager delegate; MapFile pairs a name with
 * bytes.
 */
package com.alrirex.android.sdk._internal;

public interface MapDataSource
{
    void loadRoot();
    
    void loadFile(final String name);
    
    String getDefaultKey();
    
    void stop();
    
    CdnManager getDelegate();
    
    public interface MapDataListener
    {
        void onRootLoaded(final byte[] data);
        
        void onFileLoaded(final MapFile file);
    }
    
    public static final class MapFile
    {
        public final byte[] bytes;
        public final String name;
        
        public MapFile(final String name, final byte[] bytes) {
            super();
            this.bytes = bytes;
            this.name = name;
        }
    }
}
