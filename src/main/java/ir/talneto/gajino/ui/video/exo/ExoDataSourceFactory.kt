/*
 * Builds an ExoPlayer media source for a URL, choosing a progressive or an HLS source from the
 * given video type. Both kinds load through the same HTTP data source factory, which adds whatever
 * auth headers WebBase returns at the moment each data source is created.
 */
package ir.talneto.gajino.ui.video.exo

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.remote.api.WebBase

class ExoDataSourceFactory {
    companion object {
        fun getDataSource(
            context: Context,
            url: String,
            videoTypes: ExoVideoTypes
        ): MediaSource? {
            val streamUri = Uri.parse(url)
            // Each HTTP data source carries the current auth headers
            val httpDataSourceFactory = DataSource.Factory {
                DefaultHttpDataSource(
                    Util.getUserAgent(
                        context,
                        "ExampleApp-ExoPlayer"
                    )
                ).apply {
                    // A null header map adds nothing, and an entry with a null key or value is
                    // skipped; the labelled return only ends that one iteration, so the remaining
                    // headers are still set.
                    WebBase.getAuthHeaders()?.forEach streamingHeaders@{
                        val key = it.key ?: return@streamingHeaders
                        val value = it.value ?: return@streamingHeaders
                        setRequestProperty(key, value)
                    }
                }
            }

            // Because this when is used as an expression, it must cover every ExoVideoTypes value,
            // and both branches shown build a non-null source.
            return when (videoTypes) {
                ExoVideoTypes.STREAM -> {
                    ProgressiveMediaSource.Factory(httpDataSourceFactory)
                        .createMediaSource(streamUri)
                }
                ExoVideoTypes.HLS -> {
                    HlsMediaSource.Factory(httpDataSourceFactory)
                        .createMediaSource(Uri.parse(url))
                }
            }
        }
    }
}
