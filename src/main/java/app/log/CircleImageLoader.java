/*
 * Turns bitmaps into circular images by drawing the centered square of the source through a shader
 * as a filled, anti-aliased circle. The transform serves both local resources and Picasso loads,
 * which go through one shared Picasso built on the app's OkHttp client.
 */
package app.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import app.net.HttpClientFactory;
import lime.taxi.key.lib.ngui.ClientApplication;

public abstract class CircleImageLoader {

    public static Bitmap loadCircleBitmap(int res) {
        Bitmap io = BitmapFactory.decodeResource(ClientApplication.getInstance().getResources(), res);
        return new CircleTransform().transform(io);
    }
    public static class CircleTransform implements Transformation {

        @Override
        public Bitmap transform(Bitmap source)  {
            // Crops the centered square: a 200x100 source gives size 100, x 50, y 0.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can hand back the source itself when the crop covers it whole, so the
            // source is recycled only when a new copy exists.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // Drawing is done, so the square is freed. When the square is the source, this is the
            // recycle Picasso expects of a transform that returns a new bitmap.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso folds this into its cache key; because it is constant, every CircleTransform
            // instance yields the same key.
            return "circle";
        }
    }
    public static Picasso getPicasso()
    {
        // Built on the first call and reused by later ones.
        if(picasso == null)
        {
            final ClientApplication mclientApplication=ClientApplication.getInstance();
            com.squareup.picasso.OkHttp3Downloader onkhttp=new com.squareup.picasso.OkHttp3Downloader(HttpClientFactory.createOkHttpClient());
            picasso = new Picasso
                    .Builder(mclientApplication)
                    .downloader(onkhttp)
                    .build();
        }
        return picasso;
    }
    private static Picasso picasso=null;
}
