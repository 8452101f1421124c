/*
 * Starts the API server from ApiServer.DATA on a free port and points ApiClient's base-URL
 * property at it. It then launches MainActivity with the package's launcher intent, renders the
 * decor view into a bitmap and writes that bitmap as a PNG. GraphicsMode NATIVE makes Robolectric
 * draw real pixels, which the bitmap needs.
 */
package co.elvera.plotline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.elvera.plotline.network.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import omdb.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the API stand-in, points the app at it, launches MainActivity as its
 * launcher intent would and saves the screen to target/main_activity.png. mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = ApiServer.start(0, ApiServer.DATA);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("co.elvera.plotline");
        View screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get().getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main_activity.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The target folder must already
            // exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getComponent() + "; its screen is in target/main_activity.png");
        server.stop(0);
    }
}
