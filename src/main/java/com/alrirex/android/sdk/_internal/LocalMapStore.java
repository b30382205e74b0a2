/*
 * Serves map data bundled with the app, either from a content URI passed in a Bundle or from the
 * app's assets, and hands it to a MapDataListener. A local "root" entry holds the name of the real
 * root file, and that file and the other map files are stored gzip-compressed. An optional
 * CdnManager delegate takes over when the local root name differs from the delegate's, and for
 * files missing locally. The static helpers let callers check availability or read the root name
 * before building an instance, whose constructor fails when no local source exists.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class LocalMapStore implements MapDataSource
{
    private CdnManager delegate;
    private final MapDataReader reader;
    private final String rootName;
    private final MapDataListener listener;
    private final Context context;
    
    /**
     * Throws IllegalStateException when neither a URI nor an assets root exists, or when the root
     * pointer cannot be read.
     */
    public LocalMapStore(final Context context, final Bundle bundle, final CdnManager delegate, final MapDataListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        try {
            this.reader = openReader(context, bundle);
            if (this.reader == null) {
                throw new IllegalStateException("No valid local map data found");
            }
            this.rootName = readRootName(this.reader);
        }
        catch (final IOException ex) {
            throw new IllegalStateException("No valid local map data found", ex);
        }
        this.delegate = delegate;
    }
    
    @Override
    public final void loadRoot() {
        // The delegate serves the root only when its root differs from the local one
        if (this.delegate == null || this.rootName.equals(this.delegate.rootName)) {
            try {
                // The named root file is read gzip-decompressed; on failure the error is only
                // logged and the listener is not called.
                final byte[] bytes = this.reader.readBytes(this.rootName, true);
                this.listener.onRootLoaded(bytes);
                return;
            }
            catch (IOException e) {
                Logger.error("IACore", "Could not read root", e);
                return;
            }
        }
        this.delegate.loadRoot();
    }
    
    @Override
    public final void loadFile(final String name) {
        try {
            // Without a delegate, a missing file is still read locally, so the resulting
            // IOException is logged and no callback follows.
            if (this.delegate != null && !this.reader.exists(name)) {
                this.delegate.loadFile(name);
            }
            else {
                final byte[] bytes = this.reader.readBytes(name, true);
                this.listener.onFileLoaded(new MapFile(name, bytes));
            }
        }
        catch (IOException ex) {
            Logger.error("IACore", "Could not read data from " + name, ex);
        }
    }
    
    @Override
    public final String getDefaultKey() {
        return this.rootName;
    }
    
    @Override
    public final void stop() {
        if (this.delegate != null) {
            this.delegate.stop();
        }
    }
    
    @Override
    public final CdnManager getDelegate() {
        return this.delegate;
    }
    
    /**
     * Returns true only when a source exists and its root parses as MapProto.Root; I/O errors
     * become MapDataException, and validateRoot's own MapDataException passes through unchanged.
     */
    public static boolean isLocalMapAvailable(final Context context, final Bundle bundle) throws MapDataException {
        try {
            final MapDataReader reader = openReader(context, bundle);
            if (reader != null) {
                validateRoot(reader);
                return true;
            }
            return false;
        }
        catch (final IOException ex) {
            Logger.error("IACore", "Error determining local map data availability", ex);
            throw new MapDataException("Invalid local map data configuration");
        }
    }
    
    /**
     * Returns null both when no local source exists and when reading the pointer fails.
     */
    public static String getLocalRootFile(final Context context, final Bundle bundle) {
        try {
            final MapDataReader reader = openReader(context, bundle);
            if (reader != null) {
                return readRootName(reader);
            }
            return null;
        }
        catch (IOException e) {
            Logger.error("IACore", "Error determining local root file", e);
            return null;
        }
    }
    
    /**
     * The mapDataUri extra takes priority and is trusted without checking that it holds a root;
     * assets are used only when their directory lists a "root" entry.
     */
    private static MapDataReader openReader(final Context context, final Bundle bundle) throws IOException {
        final String mapDataUri = BundleUtils.getString(bundle, "com.alrirex.android.sdk.intent.extras.mapDataUri");
        if (mapDataUri != null) {
            String baseUri = mapDataUri;
            // Ensures file names can be appended directly, e.g. a base ending in "maps" becomes
            // "maps/".
            if (!mapDataUri.endsWith("/")) {
                baseUri = mapDataUri + '/';
            }
            return new ContentResolverMapReader(context, baseUri);
        }
        final String[] list = context.getAssets().list("com.alrirex.sdk/mapdata");
        if (list != null && Arrays.asList(list).contains("root")) {
            return new AssetMapReader(context, list);
        }
        return null;
    }
    
    /**
     * Null or empty root bytes and parse failures both surface as MapDataException naming the
     * file; it returns true whenever it does not throw.
     */
    private static boolean validateRoot(final MapDataReader mapDataReader) throws MapDataException, IOException {
        final String name = readRootName(mapDataReader);
        try {
            final byte[] bytes = mapDataReader.readBytes(name, true);
            if (bytes == null || bytes.length == 0) {
                throw new MapDataException("Could not open " + name);
            }
            Serializer.parse(new MapProto.Root(), bytes, bytes.length);
        }
        catch (SerializationException ex) {
            throw new MapDataException("Could not open " + name + ": " + ex.getMessage());
        }
        return true;
    }
    
    private static String readRootName(final MapDataReader mapDataReader) throws IOException {
        // The pointer is read uncompressed and decoded as UTF-8; its full text is used as the root
        // file name.
        return new String(mapDataReader.readBytes("root", false), "UTF-8");
    }
    
    interface MapDataReader
    {
        boolean exists(final String name) throws IOException;
        
        /**
         * When gzipped is true, the bytes are returned decompressed.
         */
        byte[] readBytes(final String name, final boolean gzipped) throws IOException;
    }
    
    static final class ContentResolverMapReader implements MapDataReader
    {
        private final Context context;
        private final String baseUri;
        
        ContentResolverMapReader(final Context context, final String baseUri) {
            super();
            this.context = context;
            this.baseUri = baseUri;
        }
        
        @Override
        public final boolean exists(final String name) throws IOException {
            // Counts as existing only when the provider returns a cursor with at least one row; a
            // null cursor means absent.
            final Cursor query = this.context.getContentResolver().query(Uri.parse(this.baseUri + name), null, null, null, null);
            boolean found = false;
            if (query != null) {
                int count;
                try {
                    count = query.getCount();
                }
                catch (Throwable t) {
                    // The cursor is closed before rethrowing, and any close failure is attached as
                    // suppressed.
                    try {
                        query.close();
                    }
                    catch (Throwable closeError) {
                        t.addSuppressed(closeError);
                    }
                    throw t;
                }
                if (count > 0) {
                    found = true;
                }
            }
            if (query != null) {
                query.close();
            }
            return found;
        }
        
        @Override
        public final byte[] readBytes(final String name, final boolean gzipped) throws IOException {
            // The provider may return null, which is turned into an IOException here.
            final InputStream rawStream = this.context.getContentResolver().openInputStream(Uri.parse(this.baseUri + name));
            if (rawStream == null) {
                throw new IOException("Could not open file");
            }
            InputStream inputStream;
            try {
                if (gzipped) {
                    inputStream = new GZIPInputStream(rawStream);
                }
                else {
                    inputStream = rawStream;
                }
                // Initial buffer size guess; compressed data is expected to grow
                int initialSize;
                if (gzipped) {
                    // available() is read from the raw stream, so for gzip the compressed size is
                    // doubled as a starting capacity.
                    initialSize = rawStream.available() * 2;
                }
                else {
                    initialSize = rawStream.available();
                }
                final byte[] data = DiskCache.readFully(inputStream, initialSize);
                inputStream.close();
                return data;
            }
            finally {
                // Closes the raw stream even when wrapping or reading throws, for example on a bad
                // gzip header.
                rawStream.close();
            }
        }
    }
    
    static final class AssetMapReader implements MapDataReader
    {
        private final Set<String> assetNames;
        private final Context context;
        
        AssetMapReader(final Context context, final String[] assetNames) throws IOException {
            super();
            this.context = context;
            // Names come from the directory listing taken in openReader, so exists reflects that
            // snapshot.
            this.assetNames = new HashSet<String>(Arrays.asList(assetNames));
        }
        
        @Override
        public final boolean exists(final String name) throws IOException {
            return this.assetNames.contains(name);
        }
        
        @Override
        public final byte[] readBytes(final String name, final boolean gzipped) throws IOException {
            // Names resolve under the same assets directory that openReader listed.
            final InputStream rawStream = this.context.getAssets().open("com.alrirex.sdk/mapdata/" + name, AssetManager.ACCESS_BUFFER);
            if (rawStream == null) {
                throw new IOException("Could not open file");
            }
            InputStream inputStream;
            try {
                if (gzipped) {
                    inputStream = new GZIPInputStream(rawStream);
                }
                else {
                    inputStream = rawStream;
                }
                // Initial buffer size guess; compressed data is expected to grow
                int initialSize;
                if (gzipped) {
                    initialSize = rawStream.available() * 2;
                }
                else {
                    initialSize = rawStream.available();
                }
                final byte[] data = DiskCache.readFully(inputStream, initialSize);
                inputStream.close();
                return data;
            }
            finally {
                rawStream.close();
            }
        }
    }
}
