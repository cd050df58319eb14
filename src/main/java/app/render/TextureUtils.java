/*
 * Computes texture coordinates for one sprite in a grid sheet and loads bitmap resources into GL
 * textures. The sprite methods turn a column and row into an index, then turn the index into a
 * corner pair written into the caller's Vector2 objects. The loaders decode each bitmap unscaled
 * as ARGB_8888, upload it, free the bitmap and set linear filtering with optional mipmaps. They
 * return the texture name and need a GL context current.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.selnodex.gumbelmon.Vector2;

public class TextureUtils {

	/**
	 * Sheet sizes count sprites across and down, not pixels. The index is row-major, so a spriteU
	 * at or beyond sheetWidth runs into the next row.
	 */
	public static void setSpriteUv(int sheetWidth, int sheetHeight,
								    int spriteU, int spriteV,
								    Vector2 minUv, Vector2 maxUv) {
		TextureUtils.setSpriteUvByIndex(
			sheetWidth, sheetHeight, spriteU + (spriteV * sheetWidth), minUv, maxUv);
	}
	
	public static void setSpriteUvInset(int sheetWidth, int sheetHeight,
									     int spriteU, int spriteV,
									     Vector2 minUv, Vector2 maxUv,
									     float inset) {
		TextureUtils.computeSpriteUvInset(
			sheetWidth, sheetHeight, spriteU + (spriteV * sheetWidth), minUv, maxUv, inset);
	}

	/**
	 * For example, a 4 by 2 sheet and index 5 gives column 1 and row 1, so u = 0.25 and v = 0.5,
	 * giving min (0.2504, 0.5004) and max (0.4996, 0.9996).
	 */
	public static void setSpriteUvByIndex(int sheetWidth, int sheetHeight,
									    int spriteNumber,
									    Vector2 minUv, Vector2 maxUv) {
		float w = 1.0f / sheetWidth;
		float h = 1.0f / sheetHeight;
		
		float u = w * (spriteNumber % sheetWidth);
		float v = h * (spriteNumber / sheetWidth);
		
		float em = 0.0004f; // fixed inset at each edge of the sprite
		minUv.x = u + em;
		minUv.y = v + em;
		maxUv.x = u + w - em;
		maxUv.y = v + h - em;
	}
	
	/**
	 * Works like setSpriteUvByIndex but with an inset chosen by the caller; an inset of half the
	 * cell size or more makes min reach or pass max.
	 */
	public static void computeSpriteUvInset(int sheetWidth, int sheetHeight,
											 int spriteNumber,
											 Vector2 minUv, Vector2 maxUv,
											 float inset) {
		float w = 1.0f / sheetWidth;
		float h = 1.0f / sheetHeight;

		float u = w * (spriteNumber % sheetWidth);
		float v = h * (spriteNumber / sheetWidth);

		minUv.x = u + inset;
		minUv.y = v + inset;
		maxUv.x = u + w - inset;
		maxUv.y = v + h - inset;
	}
	
	/**
	 * Leaves the new texture bound on unit 0. mipmapped only picks filtering; wrap modes are not set
	 * here, so GL defaults apply.
	 */
	public static int loadTexture(Context context, int textureResourceId, boolean mipmapped) {
	    final int[] textureHandle = new int[1];
	    
	    GLES20.glGenTextures(1, textureHandle, 0);
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
	    
	    // glGenTextures reports failure with name 0, in which case the upload is skipped and the
	    // check below throws.
	    if (textureHandle[0] != 0) {
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inScaled = false;   // No pre-scaling
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	 
	        // Read in the resource
	        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureResourceId, options);
	 
	        // Bind to the texture in OpenGL
	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	 
	        // Recycle the bitmap, since its data has been loaded into OpenGL.
	        bitmap.recycle();
	        
	        // Mipmaps are generated only after level 0 is uploaded, since glGenerateMipmap builds
	        // them from it.
	        if (mipmapped) {
		        // Set filtering
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	        } else {
	        	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	        }
	    }
	 
	    if (textureHandle[0] == 0) {
	        throw new RuntimeException("Error loading texture.");
	    }
	 
	    return textureHandle[0];
	}
	
	public static int loadCubeMap(Context context, int[] textureResourceIds, boolean mipmapped) {
        final int[] textureHandle = new int[1];
        
        GLES20.glGenTextures(1, textureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        // Unlike loadTexture, this binds only once a nonzero name has been returned.
        if (textureHandle[0] != 0) {        
            GLES20.glBindTexture(
        		GLES20.GL_TEXTURE_CUBE_MAP,
        		textureHandle[0]);
            
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inScaled = false;   // No pre-scaling
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        
	        // read in the resources
	        Bitmap[] bitmaps = new Bitmap[textureResourceIds.length];
	        // Face i targets GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, and GL orders the faces +X, -X,
	        // +Y, -Y, +Z, -Z, so the ids must come in that order, six of them.
	        for (int i = 0; i < textureResourceIds.length; ++i) {
		        bitmaps[i] = BitmapFactory.decodeResource(
		    		context.getResources(), textureResourceIds[i], options);
		        
		        // bind the bitmap to one face of the cube map
		        GLUtils.texImage2D(
		    		GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i,
		    		0, bitmaps[i], 0);
		        
		        // bitmap data has been loaded into OpenGL, no longer
		        // needed in RAM
		        bitmaps[i].recycle();
		        
		        // Clearing the slot drops the array's reference to the recycled bitmap.
		        bitmaps[i] = null;
	        }
	        
	        if (mipmapped) {
		        // set filtering
		        GLES20.glTexParameteri(
		    		GLES20.GL_TEXTURE_CUBE_MAP,
		    		GLES20.GL_TEXTURE_MIN_FILTER,
		    		GLES20.GL_LINEAR_MIPMAP_LINEAR);
		        GLES20.glTexParameteri(
		    		GLES20.GL_TEXTURE_CUBE_MAP,
		    		GLES20.GL_TEXTURE_MAG_FILTER,
		    		GLES20.GL_LINEAR);
		        // Runs after every face is uploaded, so all six faces have a level 0 to build
		        // from.
		        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
	        } else {
	        	GLES20.glTexParameteri(
		    		GLES20.GL_TEXTURE_CUBE_MAP,
		    		GLES20.GL_TEXTURE_MIN_FILTER,
		    		GLES20.GL_LINEAR);
		        GLES20.glTexParameteri(
		    		GLES20.GL_TEXTURE_CUBE_MAP,
		    		GLES20.GL_TEXTURE_MAG_FILTER,
		    		GLES20.GL_LINEAR);
	        }
        }
     
        if (textureHandle[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
     
        return textureHandle[0];
	}
}
