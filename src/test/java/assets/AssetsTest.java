/*
 * Checks, inside a Robolectric application, that the app's packaged assets and resources are
 * complete and usable. A recursive walk of the asset source folder and of the Java sources on disk
 * supplies the paths. Each path must open through the application's AssetManager. Textures are
 * decoded both through Texture and through BitmapFactory fed by Texture's XorInputStream. Map
 * folders are read as raw collision grids and starting-point lists, and resource ids are checked
 * by entry name, by opening raw resources and by inflating a layout. The tests share no state;
 * each takes fresh assets or resources from RuntimeEnvironment.
 */
package assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import app.geometry.Texture;

import com.lorromex.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The packaged assets and resources: every asset path the code names is in the package, every
 * texture decodes through the project's own Texture, every map has ground under its starting
 * points, and the ids the code hard-codes resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * Relative to the test run's working directory, so the run must start from the folder that
     * holds 001_app; the tree under it mirrors the relative paths AssetManager.open expects.
     */
    private static final String SOURCE = "001_app/src/main/assets";

    /**
     * Depth-first walk that appends the path of every regular file below dir, each joined to
     * prefix with '/'; directories add no entry of their own. With an empty prefix the paths come
     * out relative to dir, for example maps/bridge_a/0_0.png.
     */
    private static void collect(File dir, String prefix, List<String> out) {
        for (File f : dir.listFiles()) {
            String path = prefix.isEmpty() ? f.getName() : prefix + "/" + f.getName();
            if (f.isDirectory()) {
                collect(f, path, out);
            } else {
                out.add(path);
            }
        }
    }

    @Test
    public void everyTextureDecodesThroughTexture() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        List<String> paths = new ArrayList<>();
        // The empty prefix keeps every path relative to the asset root, the form AssetManager
        // takes.
        collect(new File(SOURCE), "", paths);
        int textures = 0;
        for (String path : paths) {
            // Every file of the source folder is in the package.
            assets.open(path).close();
            if (path.endsWith(".png")) {
                // A file that does not decode leaves a null bitmap, which texImage2D refuses.
                Texture texture = new Texture(assets, path, true);
                // A positive texture id is taken as proof that the decoded bitmap reached the GL
                // upload.
                assertTrue(path, texture.textureId > 0);
                // Robolectric's legacy decoder answers a stream it cannot read with a blank
                // 100x100 bitmap, a size no placeholder has; map tiles are 256x256 render targets.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Unpremultiplied, so colour values are not scaled by alpha while decoding.
                options.inPremultiplied = false;
                // Decoded a second time here so the bitmap's size can be checked, with the stream
                // wrapped in Texture.XorInputStream.
                Bitmap bitmap = BitmapFactory.decodeStream(new Texture.XorInputStream(assets.open(path)), null, options);
                // Matches a one-digit, underscore, one-digit png under any folder ending in maps/,
                // so both maps/bridge_a/3_7.png and christmas_maps/city_b/0_0.png count as tiles.
                if (path.matches(".*maps/.*/\\d_\\d\\.png")) {
                    assertEquals(path, 256, bitmap.getWidth());
                    assertEquals(path, 256, bitmap.getHeight());
                } else {
                    // Either side differing from 100 passes, so only an exact 100x100 result is
                    // rejected.
                    assertTrue(path, bitmap.getWidth() != 100 || bitmap.getHeight() != 100);
                }
                // Only png files count. The final check needs at least 435 + 60 * 40 = 2835, where
                // 60 is 2 top folders x 10 maps x 3 variants and 40 is the 5 x 8 tile grid opened
                // in everyMapHasGroundUnderItsStartingPoints.
                textures++;
            }
        }
        // 435 named textures plus 60 map folders of 40 tiles
        assertTrue("textures: " + textures, textures >= 435 + 60 * 40);
        // Shader sources are outside the png count; each name needs both a vertex and a fragment
        // file, for example shaders/smoke_vertex_shader.txt.
        String[] shaders = {"sprite", "clear", "smoke"};
        for (String name : shaders) {
            assets.open("shaders/" + name + "_vertex_shader.txt").close();
            assets.open("shaders/" + name + "_fragment_shader.txt").close();
        }
    }

    @Test
    public void everyAssetTheCodeNamesIsPackaged() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        List<String> sources = new ArrayList<>();
        // Here the prefix is the source root itself, so each collected path can be opened as a
        // File from the working directory.
        collect(new File("001_app/src/main/java"), "001_app/src/main/java", sources);
        // Matches a double-quoted literal that starts with a letter, digit, underscore or hyphen,
        // may contain slashes, and ends in .png or .txt; group 1 is the path without quotes. Paths
        // assembled at run time from pieces are never matched, since only whole literals are.
        Pattern literal = Pattern.compile("\"([A-Za-z0-9_-][A-Za-z0-9_/-]*\\.(png|txt))\"");
        int named = 0;
        for (String source : sources) {
            Matcher m = literal.matcher(new String(Files.readAllBytes(new File(source).toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                // Every match must open, and open throws on a missing asset; the same literal
                // found in several places is opened and counted each time.
                assets.open(m.group(1)).close();
                named++;
            }
        }
        // The floor stops the test from passing when the walk or the pattern finds nothing.
        assertTrue("named: " + named, named > 300);
    }

    @Test
    public void everyMapHasGroundUnderItsStartingPoints() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Ten map names under two top folders with three variants each make 60 folders.
        String[] maps = {"lantern", "bridge", "dragon", "assault", "base", "gravity", "dday", "space", "city", "astro"};
        for (String top : new String[]{"maps/", "christmas_maps/"}) {
            for (String map : maps) {
                for (String variant : new String[]{"_a", "_b", "_c"}) {
                    String folder = top + map + variant;
                    // 512 x 256 = 131072 one-byte cells. readFully throws EOFException on a
                    // shorter file rather than leaving trailing zeros.
                    byte[] cells = new byte[512 * 256];
                    try (DataInputStream in = new DataInputStream(assets.open(folder + "/collisions.raw"))) {
                        in.readFully(cells);
                    }
                    try (DataInputStream in = new DataInputStream(assets.open(folder + "/starting_points.raw"))) {
                        // The file holds a big-endian int count followed by that many x, y float
                        // pairs, the layout DataInputStream reads.
                        int n = in.readInt();
                        assertTrue(folder, n >= 8);
                        for (int i = 0; i < n; i++) {
                            float x = in.readFloat();
                            float y = in.readFloat();
                            // cells are 0.008984375 wide, row 0 at the bottom
                            int cx = (int) (x / 0.008984375f);
                            int cy = (int) (y / 0.008984375f);
                            // The cell index is row * 512 + column, so 512 columns span 4.6 units;
                            // a point at x = 1.0 gives cx = (int) (1.0 / 0.008984375) = 111. The
                            // point's own cell must be 0 and the cell 16 rows lower must be 1, so
                            // each point is in open space with ground beneath it.
                            assertEquals(folder, 0, cells[cy * 512 + cx]);
                            assertEquals(folder, 1, cells[(cy - 16) * 512 + cx]);
                        }
                    }
                    // Each folder also needs its 5 x 8 grid of tiles named i_j.png, from 0_0.png
                    // to 4_7.png.
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 8; j++) {
                            assets.open(folder + "/" + i + "_" + j + ".png").close();
                        }
                    }
                }
            }
        }
    }

    @Test
    public void hardCodedIdsResolve() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A few of the numbers the code uses in place of R names.
        assertEquals("dual_plasma_aim", res.getResourceEntryName(0x7f0f0024));
        assertEquals("menu_music", res.getResourceEntryName(0x7f0f005f));
        assertEquals("video_bazooka", res.getResourceEntryName(0x7f0f0068));
        assertEquals("connection_lost_title", res.getResourceEntryName(0x7f10004f));
        assertEquals("connection_lost_message", res.getResourceEntryName(0x7f10004e));
        // Every raw resource opens.
        int raws = 0;
        // Reflection over the generated R.raw fields: each static int is read with getInt(null),
        // its entry name must equal the field name, and its stream must yield at least one byte,
        // so no raw resource is empty.
        for (Field field : R.raw.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), res.getResourceEntryName(id));
            try (InputStream in = res.openRawResource(id)) {
                assertTrue(field.getName(), in.read() >= 0);
            }
            raws++;
        }
        // The floor keeps the loop from passing when R.raw has no fields.
        assertTrue("raw resources: " + raws, raws >= 119);
        assertEquals("OK", res.getString(R.string.ok));

        // The tutorial dialog layout holds the VideoView the code looks up.
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_dialog, null);
        assertNotNull(layout.findViewById(R.id.video_view));
        assertTrue(layout.findViewById(R.id.video_view) instanceof VideoView);
    }
}
