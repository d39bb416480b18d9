package com.talsalia.Daily.Exercises.Free;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteResourceEncoder implements ResourceEncoder<android.support.v7.d.b> {
    private final ResourceEncoder<android.support.v7.d.b> paletteEncoder;

    public PaletteResourceEncoder(ResourceEncoder<android.support.v7.d.b> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    /**
     * Writes the 0 marker byte that PaletteBitmapDecoder checks for, then the encoded palette; if
     * writing the marker fails, false is returned and nothing else is written.
     */
    private boolean writePalette(Resource<android.support.v7.d.b> data, OutputStream os) {
        try {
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
    public final boolean encode(Resource<android.support.v7.d.b> obj, OutputStream os) {
        return writePalette((Resource<android.support.v7.d.b>) obj, os);
    }
}
