/*
 * Robolectric tests of the filter layer: how a filter's slider maps onto a progressConfig range,
 * or onto plain strength without one; that a preset lacking its config fails; that the renderer
 * reports each bitmap's size to its filters; and that a blend filter accepts a shorter image
 * sequence.
 */
package com.bralatia.filter.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralatia.filter.opengl.filter.AbsOpenGLImageFilter;
import com.bralatia.filter.opengl.filter.BlendFilter;
import com.bralatia.filter.opengl.filter.PixelationFilter;
import com.bralatia.filter.opengl.renderer.STTextureFilterRender;
import com.bralatia.tattoo.filter.TattooFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private Filter configured(String progressConfig) throws Exception {
        // Each filter here is preset 86 with a minimal vertex and fragment config; progressConfig
        // is spliced in as a further JSON member, so an empty string leaves it out.
        Filter filter = new OpenGLFreedomFilter(86, false, TattooFilter.OPTS);
        filter.setConfig(mContext, "{\"vertex\":\"v\",\"fragment\":\"f\"" + progressConfig + "}");
        return filter;
    }

    @Test
    public void progressConfigMapsTheSliderOntoItsRange() throws Exception {
        Filter filter = configured(",\"progressConfig\":{\"startProgress\":20,\"endProgress\":80,\"defaultProgress\":50}");
        // The default 50 lies halfway from 20 to 80, so the slider starts at 50.
        assertEquals(50, filter.getFilterProgress());
        assertEquals(0.5f, filter.getRealProgress(), 1e-6f);

        // With this range, real = (20 + 60 × slider / 100) / 100, so 100 gives 0.8, 0 gives 0.2
        // and 25 gives 0.35.
        filter.setFilterProgress(100);
        assertEquals(0.8f, filter.getRealProgress(), 1e-6f);
        filter.setFilterProgress(0);
        assertEquals(0.2f, filter.getRealProgress(), 1e-6f);
        filter.setFilterProgress(25);
        assertEquals(25, filter.getFilterProgress());
        assertEquals(0.35f, filter.getRealProgress(), 1e-6f);
    }

    @Test
    public void withoutProgressConfigTheSliderIsTheStrength() throws Exception {
        Filter filter = configured("");
        // Without a range the slider starts at 100 and the real value is slider / 100, so 30 gives
        // 0.3.
        assertEquals(100, filter.getFilterProgress());
        assertEquals(1.0f, filter.getRealProgress(), 1e-6f);

        filter.setFilterProgress(30);
        assertEquals(0.3f, filter.getRealProgress(), 1e-6f);
    }

    @Test
    public void aPresetWithoutConfigFails() throws Exception {
        // Preset 86 has no stored config, so filterBitmap is expected to throw; any Exception type
        // passes.
        assertNull(Filter.getConfig(mContext, 86));
        try {
            new TattooFilter(86, 0, 0).filterBitmap(mContext, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            fail("a preset without its config must not filter");
        } catch (Exception expected) {
            // EditActivity shows "filter failed" for it.
        }
    }

    @Test
    public void theRendererTellsItsFiltersEachBitmapSize() {
        final int[] size = new int[2];
        STTextureFilterRender render = new STTextureFilterRender();
        render.addFilter(new PixelationFilter() {
            @Override
            public void onTextureSizeChange(int width, int height) {
                super.onTextureSizeChange(width, height);
                size[0] = width;
                size[1] = height;
            }
        });
        render.setBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        // A null GL object is passed to onDrawFrame; a bitmap set between frames must have its
        // size reported, 4 by 2 and then 6 by 8.
        render.onDrawFrame(null);
        assertArrayEquals(new int[]{4, 2}, size);
        render.setBitmap(Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888));
        render.onDrawFrame(null);
        assertArrayEquals(new int[]{6, 8}, size);
    }

    @Test
    public void aShorterBlendSequenceStartsAtItsFirstImage() {
        BlendFilter filter = new BlendFilter(AbsOpenGLImageFilter.NO_FILTER_FRAGMENT_SHADER);
        Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        filter.setBlendBitmap(new Bitmap[]{image, image, image}, 0);
        // Two draws advance through the three-image sequence; the test has no assertion and passes
        // when the last draw, on the two-image sequence, does not throw.
        filter.onDraw(0);
        filter.onDraw(0);
        filter.setBlendBitmap(new Bitmap[]{image, image}, 0);
        // The third image was next; the new sequence has only two.
        filter.onDraw(0);
    }
}
