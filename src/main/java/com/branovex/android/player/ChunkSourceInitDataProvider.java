/*
 * Pairs a chunk source with its DRM init data, both fixed at construction, so the pair can serve
 * as a TrackRendererPlugin init-data provider.
 */
package com.branovex.android.player;

import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.drm.DrmInitData;

/**
 * Holds a chunk source together with its DRM init data.
 */
class ChunkSourceInitDataProvider implements TrackRendererPlugin.InitDataProvider {
    private final DrmInitData drmInitData;
    private final ChunkSource chunkSource;

    public ChunkSourceInitDataProvider(ChunkSource chunkSource, DrmInitData drmInitData) {
        this.chunkSource = chunkSource;
        this.drmInitData = drmInitData;
    }

}
