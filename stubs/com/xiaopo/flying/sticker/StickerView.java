// Stand-in for the sticker library's StickerView: a FrameLayout that draws its text stickers,
// centred, over its children, and can save what it shows as a JPEG file. Stickers can't be moved.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<TextSticker> stickers = new ArrayList<TextSticker>();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    // Shows the sticker in the middle of the view.
    public void addSticker(TextSticker sticker) {
        stickers.add(sticker);
        invalidate();
    }

    // Draws the children, then the stickers over them.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas, getWidth() / 2f, getHeight() / 2f);
        }
    }

    // Writes what the view shows (on white) to file as a JPEG.
    public void save(File file) {
        if (getWidth() == 0 || getHeight() == 0) {
            Log.e("StickerView", "Not saved, the view has no size yet: " + file);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("StickerView", "Could not save " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("StickerView", "Could not close " + file, e);
                }
            }
            bitmap.recycle();
        }
    }
}
