package com.talsalia.Daily.Exercises.Free;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class PaletteBitmapDecoder implements ResourceDecoder<InputStream, android.support.v7.d.b> {
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, android.support.v7.d.b> paletteDecoder;

    public PaletteBitmapDecoder(ResourceDecoder<InputStream, android.support.v7.d.b> paletteDecoder,
                                ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    /**
     * Peeks one byte to choose between a raw image and a palette written behind a leading 0 byte;
     * the stream must support mark/reset, so it is wrapped in a BufferedInputStream when it does
     * not.
     */
    private Resource<android.support.v7.d.b> decodeStream(InputStream in, int width, int height) throws IOException {
        if (!in.markSupported())
            in = new BufferedInputStream(in);

        if (!in.markSupported())
            throw new IllegalArgumentException("Cannot peek");

        // A leading 0 byte marks an encoded palette; anything else is image data.
        in.mark(1);
        // A byte other than 0, or end of stream (-1), counts as image data; reset rewinds so the
        // chosen decoder sees the stream from its first byte.
        boolean isBitmap = in.read() != 0;
        in.reset();

        if (isBitmap) {
            // The palette is computed from the decoded bitmap, and the bitmap resource is released
            // in the finally block whether or not palette building throws.
            Resource<Bitmap> resource = bitmapDecoder.decode(in, width, height);
            try {
                Bitmap bitmap = resource.get();

                android.support.v7.d.b.a_2 paletteBuilder = new android.support.v7.d.b.a_2(bitmap).a();
                android.support.v7.d.b palette;

                // All eight custom targets are added before the palette is generated.
                paletteBuilder.a(PaletteTargets.FIRST);
                paletteBuilder.a(PaletteTargets.SECOND);
                paletteBuilder.a(PaletteTargets.THIRD);
                paletteBuilder.a(PaletteTargets.FOURTH);
                paletteBuilder.a(PaletteTargets.FIFTH);
                paletteBuilder.a(PaletteTargets.SIXTH);
                paletteBuilder.a(PaletteTargets.SEVENTH);
                paletteBuilder.a(PaletteTargets.EIGHTH);
                palette = paletteBuilder.b();

                // No swatches found: build again with the builder's list cleared.
                if (Collections.unmodifiableList(palette.a).isEmpty()) {
                    paletteBuilder = new android.support.v7.d.b.a_2(bitmap).a();
                    paletteBuilder.a(PaletteTargets.FIRST);
                    paletteBuilder.a(PaletteTargets.SECOND);
                    paletteBuilder.a(PaletteTargets.THIRD);
                    paletteBuilder.a(PaletteTargets.FOURTH);
                    paletteBuilder.a(PaletteTargets.FIFTH);
                    paletteBuilder.a(PaletteTargets.SIXTH);
                    paletteBuilder.a(PaletteTargets.SEVENTH);
                    paletteBuilder.a(PaletteTargets.EIGHTH);

                    paletteBuilder.a.clear();
                    palette = paletteBuilder.b();
                }

                return new SimpleResource<>(palette);
            } finally {
                resource.recycle();
            }
           } else {
            // Consumes the 0 marker byte so the palette decoder starts at the payload; a mismatch
            // here means the stream moved after the peek.
            if (in.read() != 0)
                throw new IOException("Cannot read palette magic.");

            return paletteDecoder.decode(in, width, height);
        }
    }

    @Override
    public final Resource<android.support.v7.d.b> decode(InputStream obj, int width, int height) throws IOException {
        return decodeStream((InputStream)obj, width, height);
    }

    @Override
    public final String getId() {
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
