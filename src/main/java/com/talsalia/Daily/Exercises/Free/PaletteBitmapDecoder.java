/*
 * Glide decoder that produces a Palette from a stream holding either a raw image or a previously
 * encoded palette. It peeks at the first byte: a 0 byte, which PaletteResourceEncoder writes,
 * sends the rest of the stream to the palette decoder. Any other byte means the stream is decoded
 * as a bitmap, and a palette is generated from it for the eight custom PaletteTargets. The bitmap
 * resource is recycled as soon as the palette is built, so only the palette leaves this class.
 */
package com.talsalia.Daily.Exercises.Free;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteBitmapDecoder implements ResourceDecoder<InputStream, Palette> {
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, Palette> paletteDecoder;

    public PaletteBitmapDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder,
                                ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private Resource<Palette> decodeStream(InputStream in, int width, int height) throws IOException {
        // Peeking needs mark and reset, and wrapping the stream in a BufferedInputStream provides
        // them.
        if (!in.markSupported())
            in = new BufferedInputStream(in);

        if (!in.markSupported())
            throw new IllegalArgumentException("Cannot peek");

        // A leading 0 byte marks an encoded palette; anything else is image data.
        in.mark(1);
        // An empty stream reads -1, which is not 0, so it takes the bitmap path.
        boolean isBitmap = in.read() != 0;
        // The rewind lets the chosen decoder see the stream from its first byte, so the bitmap
        // decoder also gets the byte that was peeked.
        in.reset();

        if (isBitmap) {
            Resource<Bitmap> resource = bitmapDecoder.decode(in, width, height);
            try {
                Bitmap bitmap = resource.get();

                // clearTargets drops the default targets, so only the eight custom targets added
                // below are matched.
                Palette.Builder paletteBuilder = new Palette.Builder(bitmap).clearTargets();
                Palette palette;

                paletteBuilder.addTarget(PaletteTargets.FIRST);
                paletteBuilder.addTarget(PaletteTargets.SECOND);
                paletteBuilder.addTarget(PaletteTargets.THIRD);
                paletteBuilder.addTarget(PaletteTargets.FOURTH);
                paletteBuilder.addTarget(PaletteTargets.FIFTH);
                paletteBuilder.addTarget(PaletteTargets.SIXTH);
                paletteBuilder.addTarget(PaletteTargets.SEVENTH);
                paletteBuilder.addTarget(PaletteTargets.EIGHTH);
                palette = paletteBuilder.generate();

                // No swatches found: build again with the builder's filters cleared.
                if (palette.getSwatches().isEmpty()) {
                    paletteBuilder = new Palette.Builder(bitmap).clearTargets();
                    paletteBuilder.addTarget(PaletteTargets.FIRST);
                    paletteBuilder.addTarget(PaletteTargets.SECOND);
                    paletteBuilder.addTarget(PaletteTargets.THIRD);
                    paletteBuilder.addTarget(PaletteTargets.FOURTH);
                    paletteBuilder.addTarget(PaletteTargets.FIFTH);
                    paletteBuilder.addTarget(PaletteTargets.SIXTH);
                    paletteBuilder.addTarget(PaletteTargets.SEVENTH);
                    paletteBuilder.addTarget(PaletteTargets.EIGHTH);

                    // Without the builder's default filters, colors they would reject, such as
                    // near-black or near-white, can become swatches; this helps nearly monochrome
                    // images.
                    paletteBuilder.clearFilters();
                    palette = paletteBuilder.generate();
                }

                // Only the palette is wrapped and returned; the bitmap is not kept.
                return new SimpleResource<>(palette);
            } finally {
                // Recycled in finally so the bitmap resource is released even if palette
                // generation throws.
                resource.recycle();
            }
           } else {
            // Consumes the marker byte that reset put back, so the palette decoder starts at the
            // payload written after it.
            if (in.read() != 0)
                throw new IOException("Cannot read palette magic.");

            return paletteDecoder.decode(in, width, height);
        }
    }

    @Override
    public final Resource<Palette> decode(InputStream source, int width, int height) throws IOException {
        return decodeStream(source, width, height);
    }

    @Override
    public final String getId() {
        // A constant id that Glide uses when it builds cache keys for this decoder.
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
