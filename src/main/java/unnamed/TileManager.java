/*
 * Supplies map tiles to a MapView, keeping up to about 40 of them in a Hashtable keyed "x:y:zoom",
 * with a Vector tracking least recent use. A cache miss either queues a check against a persistent
 * RecordCache or adds the tile to pendingTiles. startFetch runs one background thread that POSTs
 * all pending tiles in a single request, decodes the returned images, hands them to the record
 * cache for storing and notifies listeners. The fetch thread and callers share pendingTiles,
 * networkActive and the counters. Tile state 1 marks a requested tile, 2 a loaded one, and 0 one
 * dropped after a request that did not deliver it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

//
//  TileManager - handles getting the tiles to display
//
public final class TileManager {
    /**
     * Maps "x:y:zoom" keys to MapTile objects; getTile and evictOldest keep its size below 40.
     */
    public Hashtable tileCache;
    /**
     * Tiles waiting for a network fetch, read and changed both by callers and by the fetch thread.
     */
    public Vector    pendingTiles;
    /**
     * Cached tiles in order of use, oldest at index 0; evictOldest removes from the front.
     */
    public Vector    lruQueue;
    /**
     * Non-null only while a fetch thread runs; startFetch uses this to allow one thread at a time.
     */
    public Thread    fetchThread;
    /**
     * Cleared by reset so that readResponse stops between tiles; each pass of the fetch loop sets
     * it again.
     */
    public boolean   networkActive;
    // controller data
    public MapChangeListener mapListener;
    // data
    public RecordCache tileStore;
    public String    serverUrl;
    public MapView   loadListener;
    /**
     * Set only in the constructor, to true; it selects the request header and the response layout.
     */
    private boolean  newProtocol;
    /**
     * Counters of cache hits, fetches queued, image bytes received and record-store hits, reported
     * through the loading progress.
     */
    public int cacheHits;
    public int fetchCount;
    public int bytesReceived;
    public int storeHits;

    public MapView mapView;

    public TileManager(MapView mv, String url) {
        tileCache    = new Hashtable();
        pendingTiles = new Vector();
        lruQueue     = new Vector();
        fetchThread  = null;
        networkActive = true;
        mapListener   = null;
        loadListener  = null;
        newProtocol   = true;
        serverUrl      = url;
        cacheHits    = 0;
        fetchCount   = 0;
        bytesReceived = 0;
        storeHits    = 0;
        // The shared "maptiles" store gets this manager as its listener so that it can report its
        // results back.
        tileStore = RecordCache.getInstance("maptiles");
        tileStore.listener = this;
        this.mapView = mv;
    }

    /**
     * For tile (3, 5, 12) the key is "3:5:12". A cache hit only reorders lruQueue. A tile found in
     * the record store gets an empty MapTile plus a queued check, without a network fetch. Any
     * other tile is created and added to pendingTiles but not fetched until startFetch runs.
     */
    public final MapTile getTile(final int tx, final int ty, final int zoom) {
        // look the tile up in the cache, then in the tile store; otherwise queue it for fetching
        final String tileName = new StringBuffer().append(tx).append(":").append(ty).append(":").append(zoom)
                .toString();
        final MapTile tile;
        if (this.tileCache.containsKey(tileName)) {
            tile = (MapTile)this.tileCache.get(tileName);
            // Move tiles to the end of the lruQueue to make eviction from the cache LRU.
            this.lruQueue.removeElement(tile);
            ++this.cacheHits;
        }
        else {
            if (this.tileStore.hasEntry(tileName)) {
                tile = new MapTile(tx, ty, zoom);
                this.tileCache.put(tileName, tile);
                // Eviction runs before the new tile is appended to lruQueue, so it removes an
                // older tile and never the one just created.
                if (this.tileCache.size() >= 40) {
                    this.evictOldest(1);
                }
                this.tileStore.enqueueCheck(tile);
                ++this.storeHits;
            }
            else {
                tile = new MapTile(tx, ty, zoom);
                this.tileCache.put(tileName, tile);
                this.pendingTiles.addElement(tile);
                if (this.tileCache.size() >= 40) {
                    this.evictOldest(1);
                }
                ++this.fetchCount;
            }
        }
        // Reached from all three branches, so every returned tile ends up last in lruQueue.
        this.lruQueue.addElement(tile);
        return tile;
    }

    // Removes tiles from the cache, oldest to youngest.
    public final void evictOldest(final int n) {
        MapTile tile = null;
        // Stops early once lruQueue is empty, so asking for more tiles than are cached is
        // harmless. Evicted tiles still in pendingTiles stay there and can still be fetched.
        for (int i = 0; i < n && this.lruQueue.size() > 0; ++i) {
            tile = (MapTile)this.lruQueue.elementAt(0);
            final String tileName = new StringBuffer().append(tile.tileX).append(":").append(tile.tileY).append(":")
                    .append(tile.zoom).toString();
            this.tileCache.remove(tileName);
            this.lruQueue.removeElementAt(0);
        }
        tile = null;
        System.gc();
        System.gc();
    }

    // reset the tile manager, flush all pending requests
    public final void reset() {
        // A running fetch thread is not stopped. Its loop ends once pendingTiles is empty, and the
        // cleared flag ends any response loop between tiles. The cache and queue are replaced, not
        // cleared.
        pendingTiles.removeAllElements();
        networkActive = false;
        tileCache = new Hashtable();
        lruQueue = new Vector();
        MapView.logDebug("cancelNetworkRequest()");
    }

    public final String getStatus() {
        // Mc is the cache size, F the LRU length, Q the pending fetches, O the stored entries, SQ
        // the pending stores and LQ the pending store checks.
        return new StringBuffer().append(" Mc:").append(this.tileCache.size()).append(" F:")
                .append(this.lruQueue.size()).append(" Q:").append(this.pendingTiles.size()).append(" O:")
                .append(this.tileStore.entryCount()).append(" SQ:").append(this.tileStore.pendingStoreCount()).append(" LQ:")
                .append(this.tileStore.pendingCheckCount()).toString();
    }

    // Start the fetch if no other is running
    public final void startFetch() {
        if (this.pendingTiles.size() > 0 && fetchThread == null) {
            fetchThread = new Thread() {
                private final TileManager owner;
                { owner = TileManager.this; }
                
                public final void run() {
                    MapView.logDebug("network starting.");

                    // Each pass sends one request covering every tile then pending. The pass
                    // repeats while tiles remain, including tiles added during a pass.
                    while (owner.pendingTiles.size() > 0) {
                        if (owner.loadListener != null) {
                            owner.loadListener.setLoadingProgress(owner.bytesReceived);
                        }
                        // Set again on every pass, so a reset that ran before this pass does not
                        // abort the new response.
                        owner.networkActive = true;
                        fetchTiles();
                        // drop the tiles asked for but not delivered, so a failed request is not re-sent forever
                        synchronized (owner.pendingTiles) {
                            // Walking backwards keeps removeElementAt from shifting entries that
                            // have not been visited yet. Any tile still in state 1 was sent by
                            // buildRequest but not matched in the response.
                            for (int i = owner.pendingTiles.size() - 1; i >= 0; --i) {
                                final MapTile tile = (MapTile) owner.pendingTiles.elementAt(i);
                                if (tile.state == 1) {
                                    tile.state = 0;
                                    owner.pendingTiles.removeElementAt(i);
                                }
                            }
                        }
                    }

                    // Cleared before notifyIfIdle, so a startFetch triggered by the wake-up can
                    // start a new thread.
                    owner.fetchThread = null;
                    MapView.logDebug("network exiting.");

                    if (owner.loadListener != null) {
                        owner.loadListener.clearLoading();
                    }
                    owner.notifyIfIdle();
                }

                // requests the pending tiles from the server and reads the response
                private void fetchTiles() {
                    // Any exception ends this pass and is only logged; the run loop's cleanup then
                    // drops the unanswered tiles. On OutOfMemoryError, twice as many cached tiles
                    // as are pending are evicted, for example 10 for 5 pending. Streams and the
                    // connection are closed in reverse order of opening.
                    HttpConnection     hc = null;
                    DataOutputStream  out = null;
                    DataInputStream    in = null;
                    try {
                        byte[] request = buildRequest(owner.pendingTiles);
                        // Opens the server URL for reading and writing, with timeout notification
                        // enabled.
                        hc = (HttpConnection)Connector.open(owner.serverUrl, Connector.READ_WRITE, true);
                        hc.setRequestMethod(HttpConnection.POST);
                        // Content-Length is set from the body's byte count as a decimal string
                        // before the body is written.
                        hc.setRequestProperty("Content-Length", new StringBuffer().append("").append(request.length).toString());
                        out = hc.openDataOutputStream();
                        out.write(request);
                        in = hc.openDataInputStream();
                        readResponse(in);
                    }
                    catch (Exception e) {
                        AppLogger.getInstance().log(0,
                                new StringBuffer().append("Tilemanager Exception ").append(e).toString());
                    }
                    catch (OutOfMemoryError oom) {
                        MapView.logDebug("OutOfMemoryError in network");
                        owner.evictOldest(owner.pendingTiles.size() * 2);
                        AppLogger.getInstance().log(0,"OutOfMemoryError in network");
                    }
                    finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                            if (hc != null) {
                                hc.close();
                            }
                        }
                        catch (Exception e2) {
                            
                        }
                    }
                }

                private void readResponse(final DataInputStream in) throws IOException {
                    if (usesNewProtocol(owner)) {
                        // New layout: an unsigned short total length and a status byte that must
                        // equal 1, else nothing more is read. Then come a short header length and
                        // a tile count. The length values are read only to step past them.
                        final int len = in.readUnsignedShort();
                        final byte loadedTiles = in.readByte();
                        if (loadedTiles != 1) {
                            return;
                        }
                        final short headerLength = in.readShort();
                        // Each entry is a type byte, x and y ints, a zoom byte, a short length and
                        // that many image bytes. Tiles are matched by coordinates, so the order of
                        // the answer does not matter.
                        for (int count = in.readByte(); count > 0; --count) {
                            if (!owner.networkActive) {
                                return;
                            }
                            final byte serverType = in.readByte();
                            final int tx = in.readInt();
                            final int ty = in.readInt();
                            final byte zoom = in.readByte();
                            final short dataLen = in.readShort();
                            final byte[] data = new byte[dataLen];
                            in.readFully(data);
                            owner.bytesReceived += data.length;
                            if (owner.loadListener != null) {
                                owner.loadListener.setLoadingProgress(owner.bytesReceived);
                            }
                            final MapTile pending = this.findPendingTile(tx, ty, zoom);
                            // The bytes of a tile no longer pending are still counted in
                            // bytesReceived and then discarded.
                            if (pending != null) {
                                owner.pendingTiles.removeElement(pending);
                                try {
                                    // State 2 and the store request follow only a successful
                                    // decode. If createImage throws, the tile has already left
                                    // pendingTiles.
                                    pending.image = Image.createImage(data, 0, data.length);
                                    pending.imageBytes = data;
                                    pending.state = 2;
                                    owner.tileStore.enqueueStore(pending);
                                    if (owner.mapListener != null) {
                                        owner.mapListener.mapChanged(owner.mapView);
                                    }
                                }
                                catch (Exception e) {
                                    MapView.logDebug("Could not create img");
                                }
                            }
                        }
                    }
                    else {
                        // Old layout: a count, then a short length and the image bytes for each
                        // tile. Tiles are not identified, so each image goes to the head of
                        // pendingTiles and relies on the server answering in request order.
                        final byte count = in.readByte();
                        // loop over loaded tiles, adding them to the cache
                        for (int i = 0; i < count; ++i) {
                            if (!owner.networkActive) {
                                return;
                            }
                            final short dataLen = in.readShort();
                            final byte[] data = new byte[dataLen];
                            in.readFully(data);
                            owner.bytesReceived += data.length;
                            if (owner.loadListener != null) {
                                owner.loadListener.setLoadingProgress(owner.bytesReceived);
                            }
                            if (owner.pendingTiles.size() > 0) {
                                final MapTile tile = (MapTile) owner.pendingTiles.elementAt(0);
                                if (tile != null) {
                                    owner.pendingTiles.removeElementAt(0);
                                    try {
                                        tile.image = Image.createImage(data, 0, data.length);
                                        tile.imageBytes = data;
                                        tile.state = 2;
                                        owner.tileStore.enqueueStore(tile);
                                        if (owner.mapListener != null) {
                                            owner.mapListener.mapChanged(owner.mapView);
                                        }
                                    }
                                    catch (Exception e) {
                                        AppLogger.getInstance().log(0,"Tilemanager Could not create img");
                                    }
                                }
                            }
                        }
                    }
                }

                private MapTile findPendingTile(final int tx, final int ty, final int zoom) {
                    // Linear search that returns the first tile matching all three coordinates.
                    for (int i = 0; i < owner.pendingTiles.size(); ++i) {
                        if (((MapTile) owner.pendingTiles.elementAt(i)).tileX == tx
                                && ((MapTile) owner.pendingTiles.elementAt(i)).tileY == ty
                                && ((MapTile) owner.pendingTiles.elementAt(i)).zoom == zoom) {
                            return (MapTile) owner.pendingTiles.elementAt(i);
                        }
                    }
                    return null;
                }

                // Builds the request body for the given pending tiles and marks them as requested.
                private byte[] buildRequest(final Vector pending) {
                    final ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    final DataOutputStream       out = new DataOutputStream(bs);
                    MapTile tile = null;
                    try {
                        if (usesNewProtocol(owner)) {
                            // New-layout header: a short 14, a fresh random long, a locale, a
                            // platform string, a version string and a byte 1.
                            out.writeShort(14);
                            out.writeLong(new Random().nextLong());
                            out.writeUTF("en-US");
                            out.writeUTF("Generic-Advanced_MIDP2");
                            out.writeUTF("1.1.1");
                            out.writeByte(1);
                        }
                        // writeByte keeps only the low 8 bits, so 300 pending tiles would be
                        // announced as 44 while 300 entries follow.
                        out.writeByte(pending.size());
                        for (int i = 0; i < pending.size(); ++i) {
                            tile = (MapTile) pending.elementAt(i);
                            tile.state = 1;
                            // Each entry is the byte 2, the x and y ints and the zoom's low 8
                            // bits.
                            out.writeByte(2);
                            out.writeInt(tile.tileX);
                            out.writeInt(tile.tileY);
                            out.writeByte(tile.zoom);
                        }
                    }
                    catch (Exception e) {

                    }
                    return bs.toByteArray();
                }
            };
            fetchThread.start();
        }
    }

    public final void notifyIfIdle() {
        // Wakes the view only when both the store-check queue and the fetch queue are empty.
        if (tileStore.pendingCheckCount() == 0 && pendingTiles.size() == 0) {
            mapView.wakeUp();
        }
    }

    // a load this tile failed, put it back on the pending list
    public final void requeueTile(final Credential tile) {
        // Only a MapTile goes back on pendingTiles; it is fetched on the next startFetch, not
        // here.
        if (tile instanceof MapTile)
            pendingTiles.addElement((MapTile) tile);
        else
            MapView.logDebug("loadError() not a maptile.");
    }

    // map was panned, or tiles loaded
    public final void refreshMap() {
        // Same notification as notifyMapChanged, followed by the idle check.
        if (mapListener != null) {
            mapListener.mapChanged(mapView);
        }
        notifyIfIdle();
    }

    // notify that the map has changed
    public final void notifyMapChanged() {
        // Notifies without the idle check, so the view is not woken here.
        if (mapListener != null) {
            mapListener.mapChanged(mapView);
        }
    }

    // whether requests use the newer format with a header
    public static boolean usesNewProtocol(final TileManager manager) {
        // Static accessor that the anonymous fetch thread uses to read the private flag.
        return manager.newProtocol;
    }
}
