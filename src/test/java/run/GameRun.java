package run;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CloudSaveServer;
import stubs.server.StandInServers;

/**
 * Runs the program from a script: mvn -q test -Dtest=GameRun -Dscript=run/sample.txt
 * One step a line, '#' starts a comment; positions are fractions of the screen (0..1, y down):
 *   frames N            N frames, each at a device's pace (16 ms)
 *   tap X Y             press, 2 frames, release, 2 frames
 *   down X Y / up X Y   press or release alone (hold a button between them with frames)
 *   move X Y            the pressed finger moves (no frame)
 *   drag X1 Y1 X2 Y2    press, ten moves a frame apart, release
 *   pinch X Y G0 G1     two fingers around (X, Y) move from G0 to G1 apart (fractions of the width)
 *   back                the system back key
 *   until NAME [N]      frames until the scene's class name is NAME (at most N, default 3000)
 * After each step the run prints what the player sees, and any dialog showing and link opened.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        // Without -Dscript there is nothing to run, so the test fails at once.
        if (script == null) throw new IllegalArgumentException("give the script: -Dscript=<file>");
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        // The stand-ins the online jobs talk to; the host names reach them through stubs/hosts.
        // A port already taken means stand-ins started elsewhere are running; the run uses those.
        StandInServers servers = null;
        CloudSaveServer cloud = null;
        try {
            servers = StandInServers.start(System.currentTimeMillis());
        } catch (IOException e) {
            System.out.println("stand-in servers not started: " + e);
        }
        try {
            cloud = CloudSaveServer.start(CloudSaveServer.HTTPS_PORT);
        } catch (IOException e) {
            System.out.println("cloud save stand-in not started: " + e);
        }
        // The game's random numbers are seeded, as the job tests do, so a script plays alike each time.
        Driver.seedRandom();
        try {
            Driver d = Driver.started();
            // Paced, so frames keep the renderer's own 16 ms timing, as the frames step describes.
            d.paced = true;
            System.out.println("start: " + d.describe() + d.shown());
            int n = 0;
            for (String line : lines) {
                n++;
                // Strips a comment, trims, and splits on runs of whitespace, so "tap 0.5 0.9 # go"
                // becomes [tap, 0.5, 0.9]; a blank or comment-only line gives a single empty word
                // and is skipped.
                String[] w = line.replaceFirst("#.*", "").trim().split("\\s+");
                if (w[0].isEmpty()) continue;
                switch (w[0]) {
                    case "frames": d.frames(Integer.parseInt(w[1])); break;
                    case "tap": d.tap(f(w[1]), f(w[2])); break;
                    case "down": d.down(f(w[1]), f(w[2])); break;
                    case "up": d.up(f(w[1]), f(w[2])); break;
                    case "move": d.move(f(w[1]), f(w[2])); break;
                    case "drag": d.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                    case "pinch": d.pinch(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                    case "back": d.back(); break;
                    case "until":
                        // An optional second argument caps the frames; without it the cap is 3000
                        // frames, about 48 s of clock.
                        int max = w.length > 2 ? Integer.parseInt(w[2]) : 3000;
                        // Compares the simple class name, so NAME is written without its package.
                        for (int i = 0; i < max && !sceneName(d).equals(w[1]); i++) d.frame();
                        break;
                    // An unknown word stops the run and names the file and the line count.
                    default: throw new IllegalArgumentException(script + ":" + n + ": unknown step " + w[0]);
                }
                // Prints the step's number, the line as written, and the state after it.
                System.out.println(n + " " + line.trim() + " -> " + d.describe() + d.shown());
                // Once the app is closing, later steps would only drive a finishing activity, so
                // the script ends.
                if (d.activity.isFinishing()) break;
            }
        } finally {
            if (cloud != null) cloud.close();
            // Each server is closed only if it started, in the reverse order of starting.
            if (servers != null) servers.close();
        }
    }

    private static String sceneName(Driver d) {
        Object scene = d.engine.currentScene;
        // Gives "none" when no scene is set, and otherwise the class name after the last dot.
        return scene == null ? "none" : scene.getClass().getName().replaceFirst(".*\\.", "");
    }

    private static float f(String s) {
        // A malformed number throws NumberFormatException, which ends the run.
        return Float.parseFloat(s);
    }
}
