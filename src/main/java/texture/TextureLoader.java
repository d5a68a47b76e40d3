package texture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads textures from the assets. Each call returns the GL texture name, or 0 when it failed.
 */
public class TextureLoader {

    /**
     * A PNG (or any bitmap) from the assets.
     */
    public static int loadAsset(AssetManager assets, String fileName) {
        Bitmap bitmap;
        try (InputStream in = assets.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("TextureLoader", "cannot read " + fileName, e);
            return 0;
        }
        if (bitmap == null) {
            return 0;
        }
        int texture = newTexture(GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return texture;
    }

    /**
     * ETC1 mip levels from the assets, one .pkm file per level: mipCount levels from firstMip on,
     * level n read from fileName with "_mip_" + firstMip turned into "_mip_" + n. For example,
     * ("loading256_mip_0.pkm", 0, 1) reads that one file as level 0.
     */
    public static int load(Context context, String fileName, int firstMip, int mipCount) {
        int texture = newTexture(mipCount > 1 ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        for (int level = 0; level < mipCount; level++) {
            String name = fileName.replace("_mip_" + firstMip, "_mip_" + (firstMip + level));
            try (InputStream in = context.getAssets().open(name)) {
                uploadPkm(new DataInputStream(in), level);
            } catch (IOException e) {
                Log.e("TextureLoader", "cannot load " + name, e);
                GLES20.glDeleteTextures(1, new int[] {texture}, 0);
                return 0;
            }
        }
        return texture;
    }

    /**
     * Header (16 bytes, big endian): "PKM 10", format, padded width and height, width and height;
     * then the ETC1 blocks, 8 bytes for each 4×4 pixels of the padded size.
     */
    static void uploadPkm(DataInputStream in, int level) throws IOException {
        byte[] magic = new byte[6];
        in.readFully(magic);
        if (!new String(magic, "US-ASCII").equals("PKM 10")) {
            throw new IOException("not a PKM file");
        }
        in.readUnsignedShort();
        int paddedWidth = in.readUnsignedShort();
        int paddedHeight = in.readUnsignedShort();
        int width = in.readUnsignedShort();
        int height = in.readUnsignedShort();
        byte[] data = new byte[(paddedWidth / 4) * (paddedHeight / 4) * 8];
        in.readFully(data);
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
        buffer.put(data).position(0);
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, level, ETC1.ETC1_RGB8_OES, width, height, 0,
                data.length, buffer);
    }

    static int newTexture(int minFilter) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
