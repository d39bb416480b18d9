/*
 * Glide encoder that writes a single 0 byte and then delegates to the wrapped palette encoder.
 * PaletteBitmapDecoder reads that byte to tell a stored palette apart from image data.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteResourceEncoder implements ResourceEncoder<Palette> {
    private final ResourceEncoder<Palette> paletteEncoder;

    public PaletteResourceEncoder(ResourceEncoder<Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean writePalette(Resource<Palette> data, OutputStream os) {
        try {
            // If this marker byte cannot be written, encoding reports failure and the wrapped
            // encoder is never called.
            os.write(0);
        } catch (IOException ioe) {
            return false;
        }

        return paletteEncoder.encode(data, os);
    }

    @Override
    public final String getId() {
        return PaletteResourceEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Resource<Palette> resource, OutputStream os) {
        return writePalette(resource, os);
    }
}
