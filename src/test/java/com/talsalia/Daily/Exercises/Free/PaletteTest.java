/*
 * Exercises the palette pipeline: PaletteBitmapDecoder turns an image stream into a Palette
 * through a bitmap decoder, PaletteResourceEncoder with SerializedPaletteEncoder writes a palette
 * to a cache stream, and the same PaletteBitmapDecoder reads that stream back through
 * SerializedPaletteDecoder. One test drives a whole Glide request from a file to a PaletteTarget;
 * the others call the decoder and encoder directly, covering the fallback for an image every
 * filter rejects and the error on a broken cache stream.
 */
package com.talsalia.Daily.Exercises.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {
    /**
     * The eight targets a restored palette must carry, each with the same swatch as in the palette
     * it was saved from.
     */
    private static final Target[] TARGETS = {PaletteTargets.FIRST, PaletteTargets.SECOND, PaletteTargets.THIRD,
            PaletteTargets.FOURTH, PaletteTargets.FIFTH, PaletteTargets.SIXTH, PaletteTargets.SEVENTH, PaletteTargets.EIGHTH};

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Galleries.resetGlide();
    }

    private Palette paletteOf(InputStream image) throws IOException {
        return new PaletteBitmapDecoder(new SerializedPaletteDecoder(), new StreamBitmapDecoder(context))
                .decode(image, 100, 100).get();
    }

    private InputStream testImage() {
        return getClass().getClassLoader().getResourceAsStream("palette_test.png");
    }

    @Test
    public void glideRequestHandsTheImagePaletteToTheListener() throws Exception {
        File image = new File(context.getCacheDir(), "palette_test.png");
        Files.copy(testImage(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        final Palette[] delivered = new Palette[1];
        PaletteListener listener = new PaletteListener() {
            @Override
            public void onPaletteReady(Palette palette, View view, int listPosition) {
            }

            @Override
            public void onPaletteReady(Palette palette) {
                delivered[0] = palette;
            }
        };
        PaletteBitmapDecoder decoder = new PaletteBitmapDecoder(new SerializedPaletteDecoder(), new StreamBitmapDecoder(context));
        // The request mirrors the cache setup: decoder builds the palette from the source stream,
        // cacheDecoder reads a cached file back through the same decoder, encoder writes the
        // decoded palette into Glide's cache and sourceEncoder caches the source stream.
        Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(Palette.class)
                .decoder(decoder)
                .cacheDecoder(new FileToStreamDecoder<>(decoder))
                .encoder(new PaletteResourceEncoder(new SerializedPaletteEncoder()))
                .sourceEncoder(new StreamEncoder())
                .load(Uri.fromFile(image))
                .into(new PaletteTarget(listener));
        // Glide decodes off the main thread, so this polls up to 300 times at 10 ms, about three
        // seconds, calling Galleries.idle() between sleeps until the listener has a palette.
        for (int i = 0; i < 300 && delivered[0] == null; i++) {
            Thread.sleep(10);
            Galleries.idle();
        }
        assertNotNull(delivered[0]);
        assertEquals("red and navy; the filters drop white", 2, delivered[0].getSwatches().size());
        for (Palette.Swatch swatch : delivered[0].getSwatches()) {
            assertTrue(swatch.getHsl()[2] < 0.95f);
        }
        // Palette quantises each channel to five bits, so only the top five bits are compared:
        // 0xE5 from 0xE53935 masks to 0xE0.
        assertEquals(Color.red(0xE53935) & 0xF8, Color.red(delivered[0].getSwatchForTarget(PaletteTargets.SECOND).getRgb()) & 0xF8);
    }

    @Test
    public void cachedPaletteReadsBackWithTheSameSwatchesUnderTheSameTargets() throws IOException {
        Palette palette = paletteOf(testImage());
        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        assertTrue(new PaletteResourceEncoder(new SerializedPaletteEncoder()).encode(new SimpleResource<>(palette), cache));
        // Encoded palettes begin with a 0 byte; the corrupt-stream test below feeds a stream with
        // that same first byte.
        assertEquals(0, cache.toByteArray()[0]);

        // The encoded bytes go back through the full decoder, so it has to recognise cached data
        // without being told.
        Palette restored = paletteOf(new ByteArrayInputStream(cache.toByteArray()));
        assertEquals(palette.getSwatches(), restored.getSwatches());
        assertEquals(palette.getTargets().size(), restored.getTargets().size());
        for (Target target : TARGETS) {
            assertTrue(restored.getTargets().contains(target));
            assertEquals(palette.getSwatchForTarget(target), restored.getSwatchForTarget(target));
        }
    }

    @Test
    public void imageWhoseColoursTheFiltersAllRejectIsRetriedWithoutFilters() throws IOException {
        // An all-white 8 by 8 bitmap, returned by a decoder that ignores whatever stream it is
        // given.
        final Bitmap white = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ResourceDecoder<InputStream, Bitmap> whiteDecoder = new ResourceDecoder<InputStream, Bitmap>() {
            @Override
            public Resource<Bitmap> decode(InputStream source, int width, int height) {
                return new SimpleResource<>(white);
            }

            @Override
            public String getId() {
                return "white";
            }
        };
        Palette palette = new PaletteBitmapDecoder(new SerializedPaletteDecoder(), whiteDecoder)
                .decode(new ByteArrayInputStream(new byte[] {1}), 8, 8).get();
        // With the filters dropped, the single white colour survives as the only swatch, and the
        // fifth target is the one that picks it up.
        assertEquals(1, palette.getSwatches().size());
        assertEquals(Color.WHITE & 0xF8F8F8, palette.getSwatches().get(0).getRgb() & 0xF8F8F8);
        assertSame(palette.getSwatches().get(0), palette.getSwatchForTarget(PaletteTargets.FIFTH));
    }

    @Test
    public void corruptCacheStreamFailsWithTheDecodersIOException() {
        try {
            // Four bytes that start like an encoded palette but cannot be read as one must fail
            // with an IOException rather than yield a palette.
            paletteOf(new ByteArrayInputStream(new byte[] {0, 1, 2, 3}));
            fail();
        } catch (IOException e) {
            assertEquals("Cannot read palette", e.getMessage());
        }
    }
}
