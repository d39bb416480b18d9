package com.talsalia.Daily.Exercises.Free;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteResourceEncoder implements com.bumptech.glide.load.f {
    private final com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder;

    public PaletteResourceEncoder(com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    /**
     * Writes the 0 marker byte that PaletteBitmapDecoder checks for, then the encoded palette; if
     * writing the marker fails, false is returned and nothing else is written.
     */
    private boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream os) {
        try {
            os.write(0);
        } catch (IOException ioe) {
            return false;
        }

        return paletteEncoder.a(data, os);
    }

    @Override
    public final String a() {
        return PaletteResourceEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a(Object obj, OutputStream os) {
        return writePalette((com.bumptech.glide.load.b.l<android.support.v7.d.b>) obj, os);
    }
}
