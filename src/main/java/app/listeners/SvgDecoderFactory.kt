/*
 * Lets Coil decode fetched images as SVG: each create call wraps the fetched source and the
 * request options in a new SvgDecoder.
 */
package app.listeners

import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.SvgDecoder
import coil.fetch.SourceResult
import coil.request.Options

/**
 * Coil decoder factory for SVG images. Every kind, including unlisted ones, builds the same
 * SvgDecoder from the fetched source and the options. The image loader argument is never read.
 */
class SvgDecoderFactory(@JvmField val kind: Int) : Decoder.Factory {

    /**
     * Coil reads a null result as the factory declining. This factory always returns a decoder, so
     * every source offered to it is decoded as SVG.
     */
    override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder {
        return when (kind) {
            0 -> SvgDecoder(result.source, options)
            1 -> SvgDecoder(result.source, options)
            2 -> SvgDecoder(result.source, options)
            3 -> SvgDecoder(result.source, options)
            4 -> SvgDecoder(result.source, options)
            5 -> SvgDecoder(result.source, options)
            6 -> SvgDecoder(result.source, options)
            7 -> SvgDecoder(result.source, options)
            else -> SvgDecoder(result.source, options)
        }
    }
}
